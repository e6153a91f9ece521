package com.renvozo.library.camera.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Log of the camera framework. Errors and warnings always go to logcat; info and debug lines only
 * while logging is enabled (the camera builder turns it on for the test configuration).
 */
public class CameraLog {

    private static volatile boolean enabled;
    private static volatile boolean verbose;
    private static final Map<String, Long> lastDebugTimes = new HashMap<>();

    public static void setEnabled(boolean enabled) {
        CameraLog.enabled = enabled;
    }

    public static void setVerbose(boolean verbose) {
        CameraLog.verbose = verbose;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        if (enabled && verbose) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * Logs a debug line at most once per interval for the same tag.
     */
    public static void debugThrottled(String tag, String msg, long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        synchronized (lastDebugTimes) {
            Long last = lastDebugTimes.get(tag);
            if (last != null && now - last < intervalMillis) {
                return;
            }
            lastDebugTimes.put(tag, now);
        }
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
