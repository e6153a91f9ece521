/*
 * Keeps badge texts in the HomeSP preferences, one key per type formed from the prefix plus the
 * type number; an empty string means no badge.
 */
package com.renvozo.makeup.home.util;

import com.renvozo.library.util.prefs.PreferenceUtils;

public class MainPopPrefs {
    private static final String SP_TAG = "HomeSP";
    private static final String SP_KEY_MAIN_POP = "pre_main_pop_";

    public static String getPopText(int popType) {
        return PreferenceUtils.getString(SP_TAG, SP_KEY_MAIN_POP + popType, "");
    }

    public static void clearPopTexts() {
        // Blanks types 0 through 8.
        for (int i = 0; i < 9; i++) {
            PreferenceUtils.putString(SP_TAG, SP_KEY_MAIN_POP + i, "");
        }
    }

    public static void setPopText(int popType, String text) {
        PreferenceUtils.putString(SP_TAG, SP_KEY_MAIN_POP + popType, text);
    }
}
