/*
 * Reads and writes the feedback verification state in the "FEEDBACK_SP" preference file: test and
 * pre-release flags, the verified pass key and its expiration.
 */
package com.renvozo.makeup.setting.feedback2;

import com.renvozo.library.util.prefs.PreferenceUtils;

public class FeedbackPrefs {

    public static boolean isTestEnvironment() {
        // Stored values are found only under these exact key spellings, so renaming a key drops
        // what users already have saved.
        return PreferenceUtils.getBoolean("FEEDBACK_SP", "IS_TEST_ENVIROMENT", false);
    }

    public static void setTestEnvironment(boolean enabled) {
        PreferenceUtils.putBoolean("FEEDBACK_SP", "IS_TEST_ENVIROMENT", enabled);
    }

    public static boolean isPreEnvironment() {
        return PreferenceUtils.getBoolean("FEEDBACK_SP", "IS_PRE_ENVIROMENT", false);
    }

    public static void setPreEnvironment(boolean isPreEnvironment) {
        PreferenceUtils.putBoolean("FEEDBACK_SP", "IS_PRE_ENVIROMENT", isPreEnvironment);
    }

    public static String getSecretPassKey() {
        // Defaults to an empty string when no key has been verified yet.
        return PreferenceUtils.getString("FEEDBACK_SP", "SECRET_PASS_KEY", "");
    }

    public static void setSecretPassKey(String secretPassKey) {
        PreferenceUtils.putString("FEEDBACK_SP", "SECRET_PASS_KEY", secretPassKey);
    }

    public static long getExpirationTime() {
        // -1 is the default and also the value written on reset; isAllowed reads any negative
        // value as not allowed.
        return PreferenceUtils.getLong("FEEDBACK_SP", "TIME_EXPIRATION", -1L);
    }

    public static void setExpirationTime(long expirationTime) {
        PreferenceUtils.putLong("FEEDBACK_SP", "TIME_EXPIRATION", expirationTime);
    }
}
