/*
 * Keeps guide state in two preference groups, each holding a string of ids under
 * GUIDE_MATERIAL_IDS as bracketed tokens such as "[12][40]". recordGuideMaterial appends to the
 * SHARE_GUIDE group, while hasGuideMaterial reads only the JIAO_CHENG group; resetGuides clears
 * both.
 */
package com.renvozo.makeup.share.guide;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.makeup.app.MakeupApplication;

/**
 *  记录需要显示哪些引导
 */
public class ShareGuide {
    private static final String TAG = ShareGuide.class.getName();

    //分享引导标识
    public static final String SHARE_GUIDE = "SHARE_GUIDE";
    public static final String JIAO_CHENG = "JIAO_CHENG";

    public static final String GUIDE_MATERIAL_IDS = "GUIDE_MATERIAL_IDS";

    /**
     * 清除分享引导标识
     */
    public static void clearShareGuide() {
        PreferenceUtils.clear(SHARE_GUIDE);
    }

    /**
     * Appends without checking for duplicates, so recording "12" twice stores "[12][12]"; null or
     * empty ids are ignored.
     */
    public static void recordGuideMaterial(String mid) {
        if (!TextUtils.isEmpty(mid)) {
            String midArray = PreferenceUtils.getString(SHARE_GUIDE, GUIDE_MATERIAL_IDS, "");

            // Brackets keep ids apart, so a search for "[1]" does not match inside "[12]".
            String nowMaterial = "[" + mid + "]";
            midArray += nowMaterial;
            PreferenceUtils.putString(SHARE_GUIDE, GUIDE_MATERIAL_IDS, midArray);

            Debug.logTagged(TAG, "recordGuideMaterial [" + mid + "]");

        }
    }

    public static void resetGuides() {
        PreferenceUtils.clearPreferences(MakeupApplication.getCurrentApplication(), SHARE_GUIDE);
        PreferenceUtils.clearPreferences(MakeupApplication.getCurrentApplication(), JIAO_CHENG);
    }

    /**
     * 判断当前素材是否有新手引导
     */
    public static boolean hasGuideMaterial(String mid) {
        // Null or empty ids and an empty stored string all give false.
        if (!TextUtils.isEmpty(mid)) {
            String jiaochengData = PreferenceUtils.getString(JIAO_CHENG, GUIDE_MATERIAL_IDS, "");
            Debug.logTagged(TAG, "hasJiaocheng data:" + jiaochengData);

            if (!TextUtils.isEmpty(jiaochengData) &&
                    jiaochengData.contains("[" + mid + "]")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
