package com.renvozo.library.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * Values in named SharedPreferences files of the app. The context is the one given to
 * {@link #init} or else the running Application.
 */
public class PreferenceUtils {

    private static volatile Context sContext;

    public static void init(Context context, String fileName) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        getSharedPreferences(fileName);
    }

    private static Context context() {
        Context c = sContext;
        return c != null ? c : BaseApplication.getCurrentApplication();
    }

    public static SharedPreferences getSharedPreferences(String fileName) {
        return getSharedPreferences(context(), fileName);
    }

    private static SharedPreferences getSharedPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    // ---- read

    public static boolean getBoolean(String fileName, String key, boolean defValue) {
        return getSharedPreferences(fileName).getBoolean(key, defValue);
    }

    public static boolean readBoolean(String fileName, String key, boolean defValue) {
        return getBoolean(fileName, key, defValue);
    }

    public static int getInt(String fileName, String key) {
        return getInt(fileName, key, 0);
    }

    public static int getInt(String fileName, String key, int defValue) {
        return getSharedPreferences(fileName).getInt(key, defValue);
    }

    public static long getLong(String fileName, String key, long defValue) {
        return getSharedPreferences(fileName).getLong(key, defValue);
    }

    public static String getString(String fileName, String key, String defValue) {
        return getSharedPreferences(fileName).getString(key, defValue);
    }

    // ---- write

    public static void putBoolean(String fileName, String key, boolean value) {
        getSharedPreferences(fileName).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String fileName, String key, boolean value) {
        putBoolean(fileName, key, value);
    }

    public static void putInt(String fileName, String key, int value) {
        getSharedPreferences(fileName).edit().putInt(key, value).apply();
    }

    public static void setInt(String fileName, String key, int value) {
        putInt(fileName, key, value);
    }

    public static void putLong(String fileName, String key, long value) {
        getSharedPreferences(fileName).edit().putLong(key, value).apply();
    }

    public static void putString(String fileName, String key, String value) {
        getSharedPreferences(fileName).edit().putString(key, value).apply();
    }

    public static void setString(String fileName, String key, String value) {
        putString(fileName, key, value);
    }

    // ---- clear

    public static void clear(String fileName) {
        getSharedPreferences(fileName).edit().clear().apply();
    }

    public static void clear(Context context, String fileName) {
        getSharedPreferences(context, fileName).edit().clear().apply();
    }

    public static void clearPreferences(Context context, String fileName) {
        clear(context, fileName);
    }
}
