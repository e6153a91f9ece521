/*
 * Thin logging layer over android.util.Log that does nothing unless the static enabled flag is
 * set. Each line carries one fixed log tag, a fixed build label, the caller's tag, the current
 * thread name and the calling file and line.
 */
package com.renvozo.business.ads.analytics.common;

import android.util.Log;

import com.google.a.a.a.a.a.a_2;

public class AnalyticsLog {
    public static boolean enabled = false;
    public static boolean verbose = false;

    /**
     * Index 3 skips getCallerLocation, buildMessage and the public log method, landing on the code
     * that called the logger; a shorter stack gives no location.
     */
    private static String getCallerLocation() {
        StackTraceElement[] elements = new Throwable().getStackTrace();
        if (elements.length > 3) {
            return " (" + elements[3].getFileName() + ":" + elements[3].getLineNumber() + ")";
        }
        return "";
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i("MTBusiness", buildMessage(tag, message));
        }
    }

    /**
     * The throwable reaches a_2.a only when logging is enabled, and its message is then logged at
     * error level.
     */
    public static void printThrowable(String tag, Throwable throwable) {
        if (enabled && throwable != null) {
            a_2.a(throwable);
            error(tag, throwable.getMessage());
        }
    }

    public static void logInfo(String tag, String message) {
        if (enabled) {
            Log.i("MTBusiness", buildMessage(tag, message));
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e("MTBusiness", buildMessage(tag, message));
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w("MTBusiness", buildMessage(tag, message));
        }
    }

    private static String buildMessage(String tag, String message) {
        return "3.3.1-SNAPSHOT201712262113" + "[" + tag + "]" + "[" + Thread.currentThread().getName() + "] " + message + getCallerLocation();
    }
}
