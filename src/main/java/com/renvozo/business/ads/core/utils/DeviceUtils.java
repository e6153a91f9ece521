package com.renvozo.business.ads.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备相关的工具类
 */
public final class DeviceUtils {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Get the device's local language
     */
    public static String getLocale(Context context) {
        if (context == null) {
            return "";
        } else {
            // Locale.toString gives forms such as "zh_CN".
            return context.getResources()
                          .getConfiguration().locale.toString();
        }
    }

    /**
     * 判断是否主线程
     *
     * @return boolean.
     */
    public static boolean isMainThread() {
        final Looper looper = Looper.getMainLooper();
        // This compares threads, so it works even when the current thread has no Looper.
        return looper.getThread() == Thread.currentThread();
    }

    /**
     * Get the Device model.
     *
     * @return the device model.
     */
    public static String getDeviceModel() {
        // The three values are joined with no separator.
        return Build.MODEL + Build.PRODUCT + Build.MANUFACTURER;
    }

    /**
     * 获取SIM 卡的国家代码，用于判断用户当前所在地区
     * @param context 上下文
     * @return 返回SIM 卡的国家代码
     */
    public static String getSimCountryIso(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = null;
        // 这个条件表示当且仅当 SIM 卡的状态是 SIM_STATE_READY 的时候才能获取国家代码
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            simCountryIso = tm.getSimCountryIso();
        }
        return simCountryIso;
    }

    /**
     * Return the Settings.Secure.ANDROID_ID
     *
     * @param context 上下文
     * @return return value of Settings.Secure.ANDROID_ID
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
