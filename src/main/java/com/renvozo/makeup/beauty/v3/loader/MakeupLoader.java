/*
 * Entry point for makeup loading: each method answers null for a null or empty path before
 * delegating to MakeupFileLoader, and otherwise returns the loader's result, which may itself be
 * null.
 */
package com.renvozo.makeup.beauty.v3.loader;

import android.text.TextUtils;

import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.parse.MakeupEffectColor;

public class MakeupLoader {
    public static MakeupData loadMakeupData(String plistPath, int defaultAlpha, int part, long materialId) {
        if (!TextUtils.isEmpty(plistPath)) {
            MakeupData makeupData = MakeupFileLoader.parseMakeupData(plistPath, defaultAlpha, part, materialId);
            if (makeupData != null) {
                return makeupData;
            }
        }
        return null;
    }

    public static MakeupData loadMakeupDataBasic(String plistFileName, int part, long materialId) {
        if (!TextUtils.isEmpty(plistFileName)) {
            // Same as loadMakeupData but with a default alpha of 0.
            MakeupData makeupData = MakeupFileLoader.parseMakeupData(plistFileName, 0, part, materialId);
            if (makeupData != null) {
                return makeupData;
            }
        }
        return null;
    }

    /**
     * Colour lookups never trigger error reports, since parseMakeupColor reports nothing.
     */
    public static MakeupEffectColor loadMakeupColor(String plistPath, long materialId) {
        if (!TextUtils.isEmpty(plistPath)) {
            MakeupEffectColor makeupEffectColor = MakeupFileLoader.parseMakeupColor(plistPath, materialId);
            if (makeupEffectColor != null) {
                return makeupEffectColor;
            }
        }
        return null;
    }
}
