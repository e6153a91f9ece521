package com.renvozo.library.util.Debug;

import android.util.Log;

/**
 * The app's logger: static methods over {@link Log}, filtered by a global level
 * ({@link #setDebugLevel(DebugLevel)}). Single-letter methods follow the Log order:
 * a verbose, b debug, c info, d warning, e and f error.
 */
public final class Debug {

    public enum DebugLevel {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARNING(Log.WARN), ERROR(Log.ERROR);

        private final int priority;

        DebugLevel(int priority) {
            this.priority = priority;
        }
    }

    private static final String TAG = "Debug";

    private static volatile DebugLevel sLevel = DebugLevel.VERBOSE;

    private Debug() {
    }

    public static void setDebugLevel(DebugLevel level) {
        sLevel = level;
    }

    private static void println(DebugLevel level, String tag, String msg, Throwable t) {
        if (level.priority < sLevel.priority) {
            return;
        }
        String text = msg == null ? "" : msg;
        if (t != null) {
            text = (text.isEmpty() ? "" : text + '\n') + Log.getStackTraceString(t);
        }
        Log.println(level.priority, tag == null ? TAG : tag, text);
    }

    // verbose

    public static void a(Throwable t) {
        println(DebugLevel.VERBOSE, TAG, null, t);
    }

    public static void a(String tag, String msg) {
        println(DebugLevel.VERBOSE, tag, msg, null);
    }

    public static void logVerbose(String tag, String msg) {
        println(DebugLevel.VERBOSE, tag, msg, null);
    }

    public static void trace(String tag, String msg) {
        println(DebugLevel.VERBOSE, tag, msg, null);
    }

    public static void logTaggedTrace(String tag, String msg) {
        println(DebugLevel.VERBOSE, tag, msg, null);
    }

    // debug

    public static void b(String msg) {
        println(DebugLevel.DEBUG, TAG, msg, null);
    }

    public static void b(Throwable t) {
        println(DebugLevel.DEBUG, TAG, null, t);
    }

    public static void b(String tag, String msg) {
        println(DebugLevel.DEBUG, tag, msg, null);
    }

    public static void debug(String msg) {
        println(DebugLevel.DEBUG, TAG, msg, null);
    }

    public static void debug(String tag, String msg) {
        println(DebugLevel.DEBUG, tag, msg, null);
    }

    public static void log(String msg) {
        println(DebugLevel.DEBUG, TAG, msg, null);
    }

    public static void log(String tag, String msg) {
        println(DebugLevel.DEBUG, tag, msg, null);
    }

    public static void logDebug(String msg) {
        println(DebugLevel.DEBUG, TAG, msg, null);
    }

    public static void logDebug(String tag, String msg) {
        println(DebugLevel.DEBUG, tag, msg, null);
    }

    public static void logMessage(String msg) {
        println(DebugLevel.DEBUG, TAG, msg, null);
    }

    public static void logTagged(String tag, String msg) {
        println(DebugLevel.DEBUG, tag, msg, null);
    }

    public static void print(String msg) {
        println(DebugLevel.DEBUG, TAG, msg, null);
    }

    public static void print(Throwable t) {
        println(DebugLevel.DEBUG, TAG, null, t);
    }

    public static void print(String tag, String msg) {
        println(DebugLevel.DEBUG, tag, msg, null);
    }

    // info

    public static void c(String msg) {
        println(DebugLevel.INFO, TAG, msg, null);
    }

    public static void c(Throwable t) {
        println(DebugLevel.INFO, TAG, null, t);
    }

    public static void c(String tag, String msg) {
        println(DebugLevel.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        println(DebugLevel.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        println(DebugLevel.INFO, tag, msg, null);
    }

    public static void logInfo(String tag, String msg) {
        println(DebugLevel.INFO, tag, msg, null);
    }

    public static void logTaggedInfo(String tag, String msg) {
        println(DebugLevel.INFO, tag, msg, null);
    }

    // warning

    public static void d(String tag, String msg) {
        println(DebugLevel.WARNING, tag, msg, null);
    }

    public static void d(String tag, Throwable t) {
        println(DebugLevel.WARNING, tag, null, t);
    }

    public static void w(Throwable t) {
        println(DebugLevel.WARNING, TAG, null, t);
    }

    public static void w(String tag, String msg) {
        println(DebugLevel.WARNING, tag, msg, null);
    }

    public static void warn(String msg) {
        println(DebugLevel.WARNING, TAG, msg, null);
    }

    public static void warn(String tag, String msg) {
        println(DebugLevel.WARNING, tag, msg, null);
    }

    public static void logWarning(String tag, String msg) {
        println(DebugLevel.WARNING, tag, msg, null);
    }

    public static void logWarnStack(Throwable t) {
        println(DebugLevel.WARNING, TAG, null, t);
    }

    // error

    public static void e(String msg) {
        println(DebugLevel.ERROR, TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        println(DebugLevel.ERROR, tag, msg, null);
    }

    public static void f(String tag, String msg) {
        println(DebugLevel.ERROR, tag, msg, null);
    }

    public static void error(String msg) {
        println(DebugLevel.ERROR, TAG, msg, null);
    }

    public static void error(String tag, String msg) {
        println(DebugLevel.ERROR, tag, msg, null);
    }

    public static void logError(String msg) {
        println(DebugLevel.ERROR, TAG, msg, null);
    }

    public static void logError(Throwable t) {
        println(DebugLevel.ERROR, TAG, null, t);
    }

    public static void logError(String tag, String msg) {
        println(DebugLevel.ERROR, tag, msg, null);
    }

    public static void logErrorStack(Throwable t) {
        println(DebugLevel.ERROR, TAG, null, t);
    }

    public static void logException(Throwable t) {
        println(DebugLevel.ERROR, TAG, null, t);
    }

    public static void logException(String tag, Throwable t) {
        println(DebugLevel.ERROR, tag, null, t);
    }

    public static void logTaggedException(String tag, Throwable t) {
        println(DebugLevel.ERROR, tag, null, t);
    }

    public static void logThrowable(Throwable t) {
        println(DebugLevel.ERROR, TAG, null, t);
    }

    public static void logThrowable(String tag, Throwable t) {
        println(DebugLevel.ERROR, tag, null, t);
    }

    public static void printException(Throwable t) {
        println(DebugLevel.ERROR, TAG, null, t);
    }

    public static void printStackTrace(Throwable t) {
        println(DebugLevel.ERROR, TAG, null, t);
    }

    public static void printThrowable(Throwable t) {
        println(DebugLevel.ERROR, TAG, null, t);
    }
}
