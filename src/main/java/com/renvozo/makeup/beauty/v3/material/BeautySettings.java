/*
 * Reads and stores face-reshaping slider values and the current beauty type in the "MAKEUP_EDIT"
 * preference store. Each getter's default depends on RegionUtils.isAsiaLocation, and applies only
 * until a value has been stored.
 */
package com.renvozo.makeup.beauty.v3.material;

import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.makeup.location.RegionUtils;

public class BeautySettings {
    public static int getThinFaceValue() {
        // 两种情况的默认值相同
        int defaultValue = isBeautyPlus() ? 20 : 20;
        return PreferenceUtils.getInt("MAKEUP_EDIT", "BEAUTY_THIN_FACE_VALUE", defaultValue);
    }

    public static void setThinFaceValue(int value) {
        PreferenceUtils.setInt("MAKEUP_EDIT", "BEAUTY_THIN_FACE_VALUE", value);
    }

    /**
     * Default is 30 when isAsiaLocation is true and 15 otherwise. Once set, the stored value is
     * returned whatever the region.
     */
    public static int getBigEyesValue() {
        int defaultValue = isBeautyPlus() ? 30 : 15;
        return PreferenceUtils.getInt("MAKEUP_EDIT", "BEAUTY_BIG_EYES_VALUE", defaultValue);
    }

    public static void setBigEyesValue(int value) {
        PreferenceUtils.setInt("MAKEUP_EDIT", "BEAUTY_BIG_EYES_VALUE", value);
    }

    public static int getChinValue() {
        // 两种情况的默认值相同
        int defaultValue = isBeautyPlus() ? 65 : 65;
        return PreferenceUtils.getInt("MAKEUP_EDIT", "BEAUTY_CHIN_VALUE", defaultValue);
    }

    public static void setChinValue(int value) {
        PreferenceUtils.setInt("MAKEUP_EDIT", "BEAUTY_CHIN_VALUE", value);
    }

    /**
     * Default is 55 when isAsiaLocation is true and 25 otherwise.
     */
    public static int getNoseValue() {
        int defaultValue = isBeautyPlus() ? 55 : 25;
        return PreferenceUtils.getInt("MAKEUP_EDIT", "BEAUTY_NOSE_VALUE", defaultValue);
    }

    public static void setNoseValue(int value) {
        PreferenceUtils.setInt("MAKEUP_EDIT", "BEAUTY_NOSE_VALUE", value);
    }

    /**
     * Defaults to 0 until setCurrentType stores a value.
     */
    public static int getCurrentType() {
        return PreferenceUtils.getInt("MAKEUP_EDIT", "BEAUTY_CURRENT_TYPE", 0);
    }

    public static void setCurrentType(int type) {
        PreferenceUtils.setInt("MAKEUP_EDIT", "BEAUTY_CURRENT_TYPE", type);
    }

    private static boolean isBeautyPlus() {
        return RegionUtils.isAsiaLocation();
    }
}
