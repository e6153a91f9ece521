package com.renvozo.core.types;

import android.util.Log;

/**
 * Stand-in for the native image SDK's log helper (NDebug of the native face/render libraries):
 * writes to the Android log under the given tag.
 */
public class NDebug {

    public static final String TAG = "NDebug";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
