/*
 * Gates android.util.Log calls behind one static flag and prefixes every tag, so tag "Upload" is
 * logged as "[MTOptimus]Upload".
 */
package com.renvozo.library.optimus;

import android.util.Log;

public class OptimusLog {

    private static String TAG_PREFIX = "[MTOptimus]";

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(TAG_PREFIX + tag, msg);
        }
    }

    public static void logException(String tag, Throwable t) {
        if (enabled) {
            Log.e(TAG_PREFIX + tag, null, t);
        }
    }

    /**
     * Defaults to true, so output is on until setEnabled(false) is called; the flag is shared by
     * all callers in the process.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        OptimusLog.enabled = enabled;
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(TAG_PREFIX + tag, msg);
        }
    }
}
