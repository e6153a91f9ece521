package com.renvozo.library.optimus.apm.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Telephony ids, read only with READ_PHONE_STATE; the default otherwise.
 */
public final class DeviceIds {

    private DeviceIds() {
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context, String defaultValue) {
        try {
            TelephonyManager tm = telephony(context);
            String value = tm == null ? null : tm.getDeviceId();
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIccid(Context context, String defaultValue) {
        try {
            TelephonyManager tm = telephony(context);
            String value = tm == null ? null : tm.getSimSerialNumber();
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static TelephonyManager telephony(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
