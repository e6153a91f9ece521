/*
 * Process-wide logging facade over android.util.Log: one static switch silences every level, and a
 * static prefix goes in front of each tag, e.g. tag ShellUtil logs as [MTOSampler]ShellUtil.
 */
package com.renvozo.library.optimus.sampler.util;

import android.util.Log;

/**
 * 分级打印日志
 *
 */
public class Logger {

    private static String tagPrefix = "[MTOSampler]";

    private static boolean enabled = true;

    public static void setTagPrefix(final String tagPrefix) {
        // Null becomes the empty prefix; concatenating null would otherwise put the text null in
        // front of every tag.
        Logger.tagPrefix = (tagPrefix == null) ? "" : tagPrefix;
    }

    public static void debug(final String tag,
                             final String msg) {
        if (enabled) {
            Log.d(tagPrefix + tag, msg);
        }
    }

    public static void logException(String tag, Throwable e) {
        if (enabled) {
            Log.e(tagPrefix + tag, null, e);
        }
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tagPrefix + tag, msg);
        }
    }

    public static void error(final String tag,
                             final String msg) {
        if (enabled) {
            Log.e(tagPrefix + tag, msg);
        }
    }
}
