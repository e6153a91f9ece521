/*
 * Static wrappers over SharedPreferences. Each call opens the private-mode preference file called
 * name and reads or writes one long or string key. A read returns the default when no preferences
 * object comes back. Writes use apply, so they are queued and return before reaching disk.
 */
package com.renvozo.library.optimus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * 数据持久化工具
 */
public class PreferenceUtil {

    public static SharedPreferences getPreferences(@NonNull Context context, @NonNull String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static Long getLong(@NonNull Context context, @NonNull String name,
                               String key, Long defaultVal) {
        SharedPreferences p = getPreferences(context, name);
        if (p != null) {
            // defaultVal is unboxed for getLong, so it must be non-null or a NullPointerException
            // is thrown.
            return p.getLong(key, defaultVal);
        }
        return defaultVal;
    }

    public static String getString(@NonNull Context context, @NonNull String name,
                                   String key, String defaultVal) {
        SharedPreferences p = getPreferences(context, name);
        if (p != null) {
            return p.getString(key, defaultVal);
        }
        return defaultVal;
    }

    public static void putLong(@NonNull Context context, @NonNull String name,
                               String key, Long value) {
        SharedPreferences p = getPreferences(context, name);
        if (p != null) {
            // value is unboxed here as well, so a null value throws instead of removing the key.
            p.edit().putLong(key, value).apply();
        }
    }

    public static void putString(@NonNull Context context, @NonNull String name,
                                  String key, String value) {
        SharedPreferences p = getPreferences(context, name);
        if (p != null) {
            p.edit().putString(key, value).apply();
        }
    }
}
