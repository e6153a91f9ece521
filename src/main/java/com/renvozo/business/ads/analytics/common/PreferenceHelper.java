package com.renvozo.business.ads.analytics.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference Util工具
 */
public class PreferenceHelper {

    /**
     * Both methods use the private "Default" preferences file (mode 0). apply() updates memory at
     * once and writes to disk later, so an immediate getString already sees the value.
     */
    public static void saveString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences.Editor preference = context.getSharedPreferences(
                    "Default", 0).edit();
            preference.putString(key, value);
            preference.apply();
        }
    }

    public static String getString(Context context, String key,
                                         String defaultValue) {
        String value = "";
        if (context != null) {
            SharedPreferences preference = context.getSharedPreferences(
                    "Default", 0);
            value = preference.getString(key, defaultValue);
        }
        return value;
    }
}
