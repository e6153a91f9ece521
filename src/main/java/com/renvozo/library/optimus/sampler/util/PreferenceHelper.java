/*
 * Stores sampler bookkeeping in the private SharedPreferences file Optimus_Preference: upload_time
 * values and upload timestamps, both untyped and per type, an hprof file path, and the outcome,
 * time and message of the last app-init exception report. Public setters go through put helpers
 * that open an editor and apply it, and getters read with a fixed default. Every call resolves the
 * preferences again from the passed Context, so this class keeps no state.
 */
package com.renvozo.library.optimus.sampler.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class PreferenceHelper {


    public static void setUploadTime(final Context context, int time) {
        putInt(context, "upload_time", time);
    }

    /**
     * A key never written reads as 0, the same value the reset methods write, so callers cannot
     * tell a reset from never set.
     */
    public static int getUploadTime(final Context context) {
        return getPreferences(context).getInt("upload_time", 0);
    }

    public static void resetUploadTime(final Context context) {
        putInt(context, "upload_time", 0);
    }

    public static void setLastUploadTimestamp(final Context context, long time) {
        putLong(context, "last_upload_timestamp", time);
    }

    public static long getLastUploadTimestamp(final Context context) {
        return getPreferences(context).getLong("last_upload_timestamp", 0);
    }

    public static void resetLastUploadTimestamp(final Context context) {
        putLong(context, "last_upload_timestamp", 0);
    }

    public static void setIndexedUploadTime(final Context context, int type, int time) {
        // Per-type keys append the number to the base key, e.g. type 3 gives upload_time3, so each
        // type has its own slot apart from the untyped one.
        putInt(context, "upload_time" + type, time);
    }

    public static int getIndexedUploadTime(final Context context, int type) {
        return getPreferences(context).getInt("upload_time" + type, 0);
    }

    public static void resetIndexedUploadTime(final Context context, int type) {
        putInt(context, "upload_time" + type, 0);
    }

    public static void setIndexedLastUploadTimestamp(final Context context, int type, long time) {
        putLong(context, "last_upload_timestamp" + type, time);
    }

    public static long getIndexedLastUploadTimestamp(final Context context, int type) {
        return getPreferences(context).getLong("last_upload_timestamp" + type, 0);
    }

    public static void resetIndexedLastUploadTimestamp(final Context context, int type) {
        putLong(context, "last_upload_timestamp" + type, 0);
    }

    public static void setHprofFilePath(final Context context, String time) {
        putString(context, "hprof_file_path", time);
    }

    public static String getHprofFilePath(final Context context) {
        // There is no default path: this returns null until a path has been stored.
        return getPreferences(context).getString("hprof_file_path", null);
    }

    public static void setAppInitExceptionLastReportSuccess(final Context context, boolean success) {
        putBoolean(context, "app_init_exception_last_report_success", success);
    }

    public static boolean getAppInitExceptionLastReportSuccess(final Context context) {
        return getBoolean(context, "app_init_exception_last_report_success", false);
    }

    public static void setAppInitExceptionLastReportTime(final Context context, long time) {
        putLong(context, "app_init_exception_last_report_time", time);
    }

    /**
     * Returns a boxed Long from a primitive read, so it is never null and defaults to 0.
     */
    public static Long getAppInitExceptionLastReportTime(final Context context) {
        return getLong(context, "app_init_exception_last_report_time", 0L);
    }

    public static void setAppInitExceptionLastReportMsg(final Context context, String time) {
        putString(context, "app_init_exception_last_report_msg", time);
    }

    public static String getAppInitExceptionLastReportMsg(final Context context) {
        // A missing message reads as the empty string rather than null.
        return getString(context, "app_init_exception_last_report_msg", "");
    }

    /**
     * These null-guarded readers fall back to the default. The putters and getBoolean have no
     * such guard.
     */
    private static String getString(@NonNull final Context context, String key, String defValue) {
        final SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return defValue;
        } else {
            return prefs.getString(key, defValue);
        }
    }

    private static long getLong(final Context context, String key, long defaultValue) {
        final SharedPreferences prefs = getPreferences(context);
        if (prefs == null) {
            return defaultValue;
        } else {
            return prefs.getLong(key, defaultValue);
        }
    }

    private static void putInt(final Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // later getter sees the new value without waiting.
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private static void putLong(final Context context, String key, long value) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private static boolean getBoolean(final Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    private static void putString(final Context context, String key, String value) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static void putBoolean(final Context context, String key, boolean value) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * MODE_PRIVATE keeps the file readable by this app only; context must be non-null or this call
     * throws.
     */
    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(
                "Optimus_Preference",
                Context.MODE_PRIVATE);
    }
}
