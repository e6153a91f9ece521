package com.renvozo.libmtsns.framwork.util;

import android.util.Log;

/**
 * Log of the SNS platforms, under the tag "SNS": a verbose, b/log/print debug, d error.
 */
public final class SNSLog {
    private static final String TAG = "SNS";

    private SNSLog() {
    }

    public static void a(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void b(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
