package com.renvozo.library.optimus.apm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * Screen resolution ("width*height" in pixels) and the device's ANDROID_ID.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context, String defaultValue) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? defaultValue : id;
    }
}
