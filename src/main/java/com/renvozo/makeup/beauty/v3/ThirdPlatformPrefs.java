/*
 * Reads and writes one string save path in the IBeautyMakeupSp preferences under a fixed key, with
 * an empty default when unset.
 */
package com.renvozo.makeup.beauty.v3;

import com.renvozo.library.util.prefs.PreferenceUtils;

public class ThirdPlatformPrefs {
    public static String getSavePath() {
        return PreferenceUtils.getString("IBeautyMakeupSp", "THIRD_PLATFORM_SAVE_PATH", "");
    }

    public static void setSavePath(String path) {
        PreferenceUtils.putString("IBeautyMakeupSp", "THIRD_PLATFORM_SAVE_PATH", path);
    }
}
