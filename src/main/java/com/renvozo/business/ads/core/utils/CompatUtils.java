package com.renvozo.business.ads.core.utils;

import android.os.Build;

/**
 * 系统版本兼容判断
 */
public final class CompatUtils {

    private CompatUtils() {
    }

    public static boolean isApi16OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * DownloadManager.Request#setNotificationVisibility came with API 11.
     */
    public static boolean supportsNotificationVisibility() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
