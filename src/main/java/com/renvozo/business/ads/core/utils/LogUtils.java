/*
 * Sends this package's debug logging to one Android log tag, gated by the static enabled flag.
 * Each message carries a fixed label, the caller's tag and the thread name, and ends with the file
 * and line that called the log method. The short aliases (d, i, w, e, printStackTrace, logWarn)
 * only forward to the named methods. setEnabled switches this flag, its mirror fields and the
 * analytics log flags together.
 */
package com.renvozo.business.ads.core.utils;

import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.business.ads.analytics.common.AnalyticsLog;

/**
 * 日志工具类
 */
public final class LogUtils {
    /**
     * 日志TAG
     */
    private static final String LOG_TAG = "MTBusiness";

    /**
     * 是否开启debug日志
     */
    public static boolean enabled = false;
    public static boolean verbose = false;
    /**
     * Read by callers under these names too; setEnabled keeps them equal to enabled.
     */
    public static boolean isEnabled = false;
    public static boolean isShowLog = false;

    private static String getCallerLocation() {
        // Frame 0 is this method, 1 is formatMessage, 2 the log method such as logInfo, and 3 its
        // caller, whose file and line are appended. Three or fewer frames give an empty suffix.
        // Calls made through an alias such as d, or through logException, report that LogUtils
        // method's own location.
        final StackTraceElement[] elements = new Throwable().getStackTrace();
        if (elements.length <= 3) {
            return "";
        }
        return " (" + elements[3].getFileName() + ":" + elements[3].getLineNumber() + ")";
    }

    public static void logInfo(String tag, String message) {
        if (enabled) {
            Log.i(LOG_TAG, formatMessage(tag, message));
        }
    }

    public static void logDebug(String tag, String message) {
        if (enabled) {
            // Written at info priority, the same as logInfo.
            Log.i(LOG_TAG, formatMessage(tag, message));
        }
    }

    public static void logWarning(String tag, String message) {
        if (enabled) {
            Log.w(LOG_TAG, formatMessage(tag, message));
        }
    }

    public static void d(String tag, String message) {
        logDebug(tag, message);
    }

    public static void i(String tag, String message) {
        logInfo(tag, message);
    }

    public static void w(String tag, String message) {
        logWarning(tag, message);
    }

    public static void logWarn(String tag, String message) {
        logWarning(tag, message);
    }

    public static void e(String tag, String message) {
        logError(tag, message);
    }

    public static void e(Throwable e) {
        logException(e);
    }

    public static void printStackTrace(Throwable e) {
        logException(e);
    }

    /**
     * Logged whether or not debug logs are on.
     */
    public static void eonline(Throwable e) {
        // Ignores enabled, so these errors always reach logcat. A null exception message is shown
        // as the text null.
        if (e != null) {
            Log.e(LOG_TAG, formatMessage(LOG_TAG, String.valueOf(e.getMessage())), e);
        }
    }

    public static void logError(String tag, String message) {
        if (enabled) {
            Log.e(LOG_TAG, formatMessage(tag, message));
        }
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        if (enabled) {
            if (message == null) {
                message = "noMsg";
            }
            if (throwable == null) {
                Log.e(LOG_TAG, formatMessage(tag, message));
            } else {
                Log.e(LOG_TAG, formatMessage(tag, message), throwable);
            }
        }
    }

    private static String formatMessage(String tag, String message) {
        return "3.3.1-SNAPSHOT201712262113" + "[" + tag + "][" + Thread.currentThread().getName() + "] " + message + getCallerLocation();
    }

    public static void logException(Throwable e) {
        if (enabled) {
            if (e == null) {
                return;
            }
            ThrowableExtension.printStackTrace(e);
            // The stack trace is printed through the desugar runtime helper. The message then goes
            // through logError, which checks enabled again.
            logError(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 设置日志开关
     */
    public static void setEnabled(boolean enabled) {
        // Classes that copied enabled into their own constants earlier, such as LaunchUtils.DEBUG,
        // keep the old value after this call.
        LogUtils.enabled = enabled;
        LogUtils.isEnabled = enabled;
        LogUtils.isShowLog = enabled;
        AnalyticsLog.enabled = enabled;
        AnalyticsLog.verbose = enabled;
    }
}
