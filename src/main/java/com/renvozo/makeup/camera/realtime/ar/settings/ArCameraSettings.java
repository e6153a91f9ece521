/*
 * Reads and writes the AR camera's user settings in the AR_CAMERA preference store: the last used
 * makeup id, the flash mode and its parameter string, and five beauty slider values. Beauty
 * getters fall back to defaults that depend on region. They are higher where RegionUtils reports
 * an Asian location, so a user who never moved a slider sees values for their region.
 */
package com.renvozo.makeup.camera.realtime.ar.settings;

import android.support.annotation.Nullable;

import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.makeup.camera.common.util.CamProperty;
import com.renvozo.makeup.location.RegionUtils;

public class ArCameraSettings {

    /**
     * Preference file name used by every accessor in this class.
     */
    public static final String KEY_PREFS = "AR_CAMERA";
    private static final String KEY_BEAUTY_SKIN = "BEAUTY_SKIN_VALUE";
    private static final String KEY_BEAUTY_BIG_EYES = "BEAUTY_BIG_EYES_VALUE";
    private static final String KEY_BEAUTY_THIN_FACE = "BEAUTY_THIN_FACE_VALUE";
    private static final String KEY_BEAUTY_CHIN = "BEAUTY_CHIN_VALUE";
    private static final String KEY_BEAUTY_NOSE = "BEAUTY_NOSE_VALUE";

    private static final String CAMERA_FLASH_MODE = "CAMERA_FLASH_MODE";
    private static final String CAMERA_FLASH_MODE_PARAM = "CAMERA_FLASH_MODE_PARAM";
    private static final String LAST_USED_MAKEUP_ID = "LAST_USED_AR_MAKEUP_ID";

    public static void setLastUsedMakeupId(final String id) {
        PreferenceUtils.putString(ArCameraSettings.KEY_PREFS, LAST_USED_MAKEUP_ID, id);
    }

    @Nullable
    public static String getLastUsedMakeupId() {
        // Returns null when no id has been stored.
        return PreferenceUtils.getString(ArCameraSettings.KEY_PREFS, LAST_USED_MAKEUP_ID, null);
    }

    public static void setFlashMode(final CamProperty.FlashMode mode) {
        // The mode is stored as its int value, not its name.
        PreferenceUtils.putInt(KEY_PREFS, CAMERA_FLASH_MODE, mode.value);
    }

    public static void setFlashModeParam(String param) {
        PreferenceUtils.putString(KEY_PREFS, CAMERA_FLASH_MODE_PARAM, param);
    }

    public static CamProperty.FlashMode getFlashMode() {
        int defValue = CamProperty.FlashMode.CLOSE.value;
        // FlashMode.get maps the stored int back to a mode; when nothing is stored, the value of
        // CLOSE is used.
        return CamProperty.FlashMode.get(PreferenceUtils.getInt(KEY_PREFS, CAMERA_FLASH_MODE, defValue));
    }

    public static String getFlashModeParam() {
        // Stored apart from the mode, so the two can disagree if only one setter is called.
        String defValue = "off";
        return PreferenceUtils.getString(KEY_PREFS, CAMERA_FLASH_MODE_PARAM, defValue);
    }

    public static void setBeautySkinValue(int value) {
        PreferenceUtils.putInt(KEY_PREFS, KEY_BEAUTY_SKIN, value);
    }

    public static int getBeautySkinValue() {
        int defValue;
        // For example, skin defaults to 45 in an Asian region and 40 elsewhere, until a value is
        // saved.
        defValue = useHighDefaults() ? 45 : 40;
        return PreferenceUtils.getInt(KEY_PREFS, KEY_BEAUTY_SKIN, defValue);
    }

    public static void setBeautyBigEyesValue(int value) {
        PreferenceUtils.putInt(KEY_PREFS, KEY_BEAUTY_BIG_EYES, value);
    }

    public static int getBeautyBigEyesValue() {
        int defValue;
        defValue = useHighDefaults() ? 50 : 20;
        return PreferenceUtils.getInt(KEY_PREFS, KEY_BEAUTY_BIG_EYES, defValue);
    }

    public static void setBeautyThinFaceValue(int value) {
        PreferenceUtils.putInt(KEY_PREFS, KEY_BEAUTY_THIN_FACE, value);
    }

    public static int getBeautyThinFaceValue() {
        int defValue;
        defValue = useHighDefaults() ? 60 : 30;
        return PreferenceUtils.getInt(KEY_PREFS, KEY_BEAUTY_THIN_FACE, defValue);
    }

    public static void setBeautyChinValue(int value) {
        PreferenceUtils.putInt(KEY_PREFS, KEY_BEAUTY_CHIN, value);
    }

    public static int getBeautyChinValue() {
        int defValue;
        // Both branches give 50, so the chin default does not depend on region.
        defValue = useHighDefaults() ? 50 : 50;
        return PreferenceUtils.getInt(KEY_PREFS, KEY_BEAUTY_CHIN, defValue);
    }

    public static void setBeautyNoseValue(int value) {
        PreferenceUtils.putInt(KEY_PREFS, KEY_BEAUTY_NOSE, value);
    }

    public static int getBeautyNoseValue() {
        int defValue;
        defValue = useHighDefaults() ? 60 : 35;
        return PreferenceUtils.getInt(KEY_PREFS, KEY_BEAUTY_NOSE, defValue);
    }

    /**
     * Writes null under all five beauty keys through the string setter; how the int getters read
     * them afterwards depends on PreferenceUtils.
     */
    public static void clearBeautyValues() {
        PreferenceUtils.putString(KEY_PREFS, KEY_BEAUTY_SKIN, null);
        PreferenceUtils.putString(KEY_PREFS, KEY_BEAUTY_BIG_EYES, null);
        PreferenceUtils.putString(KEY_PREFS, KEY_BEAUTY_THIN_FACE, null);
        PreferenceUtils.putString(KEY_PREFS, KEY_BEAUTY_CHIN, null);
        PreferenceUtils.putString(KEY_PREFS, KEY_BEAUTY_NOSE, null);
    }

    /**
     * The region check behind every beauty default. It runs on each getter call, so a change of
     * region takes effect on the next read.
     */
    private static boolean useHighDefaults() {
        return RegionUtils.isAsiaLocation();
    }

}
