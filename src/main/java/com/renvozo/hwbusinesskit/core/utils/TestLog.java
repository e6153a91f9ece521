package com.renvozo.hwbusinesskit.core.utils;

import android.util.Log;

import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;

/**
 * Debug log of the HW SDK; silent unless the SDK is in debug mode.
 */
public final class TestLog {
    private static final String TAG = "HWBusinessSDK";

    private TestLog() {
    }

    public static void log(String message) {
        if (MTHWBusinessConfig.isDebug()) {
            Log.d(TAG, message);
        }
    }
}
