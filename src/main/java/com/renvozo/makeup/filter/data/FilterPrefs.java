/*
 * Keeps filter picker state in the MAKEUP_FILTER preference group: the last used filter id and
 * whether the bundled filters were imported.
 */
package com.renvozo.makeup.filter.data;

import com.renvozo.library.util.prefs.PreferenceUtils;

public class FilterPrefs {
    public static void saveLastUsedId(String filterId) {
        PreferenceUtils.putString("MAKEUP_FILTER", "LAST_USED_FILTER_ID", filterId);
    }

    public static void setParsed(boolean parsed) {
        PreferenceUtils.putBoolean("MAKEUP_FILTER", "IS_LOCAL_PARSED", parsed);
    }

    public static boolean isParsed() {
        return PreferenceUtils.getBoolean("MAKEUP_FILTER", "IS_LOCAL_PARSED", false);
    }

    /**
     * With nothing saved it returns "original", which FilterManager maps to the default filter.
     */
    public static String getLastUsedId() {
        return PreferenceUtils.getString("MAKEUP_FILTER", "LAST_USED_FILTER_ID", "original");
    }
}
