package com.renvozo.library.optimus.apm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * The active network's type ("wifi", "mobile", "ethernet", "other") and the Wi-Fi MAC address.
 */
public final class NetworkInfo {

    private NetworkInfo() {
    }

    public static String getNetwork(Context context, String defaultValue) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return defaultValue;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "other";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context, String defaultValue) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return TextUtils.isEmpty(mac) ? defaultValue : mac;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
