/*
 * Stores theme makeup flags in the THEME_MAKEUP preference file through PreferenceUtils, with one
 * key per flag. When nothing has been written, the boolean getters return false and the update
 * flag getter returns an empty string. The request-success and guide-shown setters write only
 * true, so this class never clears those flags. setHasNewThemeMakeup also writes the camera
 * real-time button flag with the same value.
 */
package com.renvozo.makeup.thememakeup.support;

import com.renvozo.library.util.prefs.PreferenceUtils;

/**
 * 美妆通用配置类。
 */
public class ThemeMakeupPrefs {

    /**
     * 记录美妆分类接口返回的更新标志。
     */
    public static void setCategoryApiUpdateFlag(String updateFlag) {
        PreferenceUtils.putString("THEME_MAKEUP", "CATEGORY_API_UPDATE_FLAG", updateFlag);
    }

    /**
     * 设置本地美妆数据是否已解析
     */
    public static void setLocalParsed(boolean isLocalParsed) {
        // ThemeMakeupDataLoader checks this so that the bundled JSON is parsed only once across
        // launches.
        PreferenceUtils.putBoolean("THEME_MAKEUP", "IS_LOCAL_PARSED", isLocalParsed);
    }

    public static boolean isLocalParsed() {
        return PreferenceUtils.getBoolean("THEME_MAKEUP", "IS_LOCAL_PARSED", false);
    }

    public static String getCategoryApiUpdateFlag() {
        return PreferenceUtils.getString("THEME_MAKEUP", "CATEGORY_API_UPDATE_FLAG", "");
    }

    /**
     * 记录是否有新美妆，并同步设置拍照页实时按钮的新标志。
     */
    public static void setHasNewThemeMakeup(boolean isNew) {
        PreferenceUtils.putBoolean("THEME_MAKEUP", "HAS_NEW_THEME_MAKEUP", isNew);
        // The button flag is written for both true and false, so clearing the new-makeup flag
        // clears the button flag too; setCameraRealTimeBtnNewFlag can still change the button flag
        // on its own.
        setCameraRealTimeBtnNewFlag(isNew);
    }

    /**
     * 设置拍照页实时按钮是否显示新标志
     */
    public static void setCameraRealTimeBtnNewFlag(boolean isNew) {
        PreferenceUtils.putBoolean("THEME_MAKEUP", "CAMERA_REAL_TIME_BTN_NEW_FLAG", isNew);
    }

    public static boolean hasNewThemeMakeup() {
        return PreferenceUtils.getBoolean("THEME_MAKEUP", "HAS_NEW_THEME_MAKEUP", false);
    }

    /**
     * 记录美妆分类列表拉取成功
     */
    public static void setRequestCategorySuccess() {
        PreferenceUtils.putBoolean("THEME_MAKEUP", "REQUEST_CATEGORY_SUCCESS", true);
    }

    public static boolean isRequestCategorySuccess() {
        return PreferenceUtils.getBoolean("THEME_MAKEUP", "REQUEST_CATEGORY_SUCCESS", false);
    }

    /**
     * 记录AR美妆分类列表拉取成功
     */
    public static void setRequestArCategorySuccess() {
        PreferenceUtils.putBoolean("THEME_MAKEUP", "REQUEST_AR_CATEGORY_SUCCESS", true);
    }

    public static boolean isRequestArCategorySuccess() {
        return PreferenceUtils.getBoolean("THEME_MAKEUP", "REQUEST_AR_CATEGORY_SUCCESS", false);
    }

    /**
     * 记录美妆清除引导已显示
     */
    public static void setCleanMakeupGuideShown() {
        PreferenceUtils.putBoolean("THEME_MAKEUP", "CLEAN_MAKEUP_GUIDE_SHOWN", true);
    }

    public static boolean isCleanMakeupGuideShown() {
        return PreferenceUtils.getBoolean("THEME_MAKEUP", "CLEAN_MAKEUP_GUIDE_SHOWN", false);
    }

}
