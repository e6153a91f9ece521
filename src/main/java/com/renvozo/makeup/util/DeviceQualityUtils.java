/*
 * Chooses the picture save quality and the maximum saved width from whether the device model
 * appears in a bracketed model list kept in preferences. getHigherModels reads that list or a
 * built-in default, and setHigherModels overwrites it. isHigherModel matches the current model
 * against the list, getQuality resolves and stores a default quality on first use, and
 * getPictureSaveMaxWidth combines screen width, quality and the model check.
 */
package com.renvozo.makeup.util;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.beauty.v3.IBeautyMakeupActivity;
import com.renvozo.makeup.settings.MakeupPreferences;

public class DeviceQualityUtils {

    private static final String TAG = DeviceQualityUtils.class.getName();

    public static String getHigherModels() {
        final String SP_KEY_HIGHER_MODELS = "SP_KEY_HIGHER_MODELS";
        return PreferenceUtils.getString("meitu_data", SP_KEY_HIGHER_MODELS,
                "[SM-G9250]" + "[SM-G9208]" + "[SM-G920V]" + "[SM-E7000]"
                        + "[SM-G9006V]" + "[GT-I9500]" + "[SM-N9150]" + "[N9106w]" + "[SM-N900]"
                        + "[GT-N7100]" + "[SM-A7000]" + "[SM-A5000]"

                        + "[MI 3]" + "[MI 4W]" + "[MI NOTE]"

                        + "[MX4]" + "[MX4 Pro]"

                        + "[HTC One M9]" + "[HTC One M8]"

                        + "[vivo Xshot]" + "[vivo Xplay]" + "[vivo Xplay3s]" + "[vivo X5Max]"
                        + "[vivo X5]" + "[vivo X3]"

                        + "[HUAWEI Mate7]" + "[HUAWEI P7-L09]" + "[HUAWEI P6-T00]"
                        + "[HUAWEI P6-U06]" + "[HUAWEI Ascend G7]"

                        + "[Moto X]" + "[MOTO X Pro]"

                        + "[OPPO N3]" + "[OPPO N5]" + "[OPPO N1 Mini]" + "[OPPO Find7]"

                        + "[Xperia Z3]" + "[Xperia Z2]" + "[Xperia Z1]"

                        + "[Nexus 6]" + "[Nexus 5]"

                        + "[Meitu M4]" + "[MeituM2]");
    }

    /**
     * Entries must stay wrapped in square brackets because isHigherModel searches for "[model]"; a
     * stored empty string turns the check off for every device.
     */
    public static void setHigherModels(String higherModels) {
        final String SP_KEY_HIGHER_MODELS = "SP_KEY_HIGHER_MODELS";
        PreferenceUtils.putString("meitu_data", SP_KEY_HIGHER_MODELS, higherModels);
    }

    public static boolean isHigherModel() {
        String higherModels = getHigherModels();
        Debug.f(TAG, ">>>higherModels = " + higherModels);
        if (!TextUtils.isEmpty(higherModels)) {
            final String deviceModel = ScreenUtil.getDeviceModel();
            Debug.f(TAG, ">>>phont device = " + deviceModel);
            // Brackets make the match whole-name: a device reporting "MX4" matches "[MX4]" but
            // would not match "[MX4 Pro]" alone.
            if (higherModels.contains("[" + deviceModel + "]")) {
                Debug.f(TAG, ">>>now model is Higher");
                return true;
            }
        }
        return false;
    }

    public static int getQuality() {
        int quality = MakeupPreferences.getPicSaveQuality();
        //-1标识默认值
        if (quality == -1) {
            if (isHigherModel()) {
                quality = 2;
            } else {
                quality = 1;
            }
            MakeupPreferences.setPicSaveQuality(quality);
        }
        Debug.f(TAG, ">>>getQuality = " + quality);
        return quality;
    }

    public static int getPictureSaveMaxWidth() {
        final int screenWidth = ScreenUtil.getScreenWidth(MakeupApplication.getCurrentApplication());
        final int quality = getQuality();
        int saveMaxWidth;
        // Integer math: for a 1080 px screen, quality 0 gives 1620, 1 gives 2160 and any other
        // value 2700; the caps below then cut 2160 to 1800 on unlisted models and 2700 to 2448 on
        // listed ones.
        if (quality == 0) {
            saveMaxWidth = (screenWidth * 3 / 2);
        } else if (quality == 1) {
            saveMaxWidth = (screenWidth * 2);
        } else {
            saveMaxWidth = (screenWidth * 5 / 2);
        }
        if (isHigherModel()) {
            if (saveMaxWidth > 2448) {
                saveMaxWidth = 2448;
            }
        } else {
            if (saveMaxWidth > 1800) {
                saveMaxWidth = 1800;
            }
        }
        // While the makeup screen flag is set, 4000 replaces the result regardless of quality or
        // caps.
        if (IBeautyMakeupActivity.isMakeupRunning) {
            saveMaxWidth = 4000;
        }
        Debug.f(TAG, ">>>getPictureSaveMaxWidth isHigerModes=" + isHigherModel()
                + "   saveMaxWidth=" + saveMaxWidth);
        return saveMaxWidth;
    }
}
