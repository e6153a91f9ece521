package com.renvozo.mtuploader.log;

import android.util.Log;

/**
 * Log打印类
 * 
 */
public class UploadLog {
    /**
     * Logging is off by default. Every method here returns early until setDebugEnabled(true) is
     * called.
     */
    private static boolean debugEnabled = false;

    /**
     * 打印DEBUG日志
     * 
     * @param tag 标记
     * @param msg 信息
     */
    public static void logDebug(String tag, String msg) {
        if (!debugEnabled) return;
        // All output goes under one fixed Android tag. The caller's tag is put in brackets at the
        // start of the message.
        Log.d("MtUploadSDK", "[" + tag + "] " + msg);
    }

    /**
     * 打印ERROR日志
     * 
     * @param tag 标记
     * @param msg 信息
     * @param e 异常，可为空
     */
    public static void logError(String tag, String msg, Throwable e) {
        if (!debugEnabled) return;
        // A null message becomes "noMsg". logException passes null so that only the throwable is
        // logged.
        if (msg == null) msg = "noMsg";
        if (e == null) {
            Log.e("MtUploadSDK", "[" + tag + "] " + msg);
        } else {
            Log.e("MtUploadSDK", "[" + tag + "] " + msg, e);
        }
    }

    /**
     * 打印异常堆栈信息
     * 
     * @param tag 标记
     * @param e 异常，可为空
     */
    public static void logException(String tag, Throwable e) {
        logError(tag, null, e);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 打印ERROR日志
     *
     * @param tag 标记
     * @param msg 信息
     */
    public static void logErrorMessage(String tag, String msg) {
        if (!debugEnabled) return;
        Log.e("MtUploadSDK", "[" + tag + "] " + msg);
    }
}
