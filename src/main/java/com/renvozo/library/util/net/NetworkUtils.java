package com.renvozo.library.util.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.renvozo.makeup.R;

/**
 * Network state from the ConnectivityManager.
 */
public class NetworkUtils {

    /** {@link #getNetworkState}: an active network is connected. */
    private static final int STATE_CONNECTED = 1;
    /** {@link #getNetworkState}: no active network. */
    private static final int STATE_NO_NETWORK = -1;
    /** {@link #getNetworkState}: an active network that is not connected (yet). */
    private static final int STATE_NOT_CONNECTED = -2;
    /** {@link #getNetworkState}: the state can't be read (no service or no permission). */
    private static final int STATE_UNKNOWN = -5;

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable() && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkEnabled(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    /**
     * One of {@link #STATE_CONNECTED}, {@link #STATE_NO_NETWORK}, {@link #STATE_NOT_CONNECTED},
     * {@link #STATE_UNKNOWN}.
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkState(Context context) {
        NetworkInfo info;
        try {
            if (context == null || context.getSystemService(Context.CONNECTIVITY_SERVICE) == null) {
                return STATE_UNKNOWN;
            }
            info = activeNetwork(context);
        } catch (SecurityException e) {
            return STATE_UNKNOWN;
        }
        if (info == null) {
            return STATE_NO_NETWORK;
        }
        return info.isConnected() ? STATE_CONNECTED : STATE_NOT_CONNECTED;
    }

    /** "WIFI", "MOBILE", ... (the type name of the active network), or "NONE". */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "NONE" : info.getTypeName();
    }

    /** Tells the user the network can't be used (any state but connected). */
    public static void showNetworkTip(Activity activity, int networkState) {
        Toast.makeText(activity, R.string.error_network, Toast.LENGTH_SHORT).show();
    }
}
