/*
 * Writes the try-makeup update flag as a boolean under a fixed key in the TRY_MAKEUP_SP
 * preferences.
 */
package com.renvozo.makeup.beauty.trymakeup.download;

import com.renvozo.library.util.prefs.PreferenceUtils;

public class TryMakeupPrefs {

    public static void setHasUpdate(boolean hasUpdate) {
        PreferenceUtils.putBoolean("TRY_MAKEUP_SP", "KEY_TRY_MAKEUP_HAS_UPDATE", hasUpdate);
    }
}
