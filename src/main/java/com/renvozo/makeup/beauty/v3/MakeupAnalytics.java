/*
 * Builds analytics events from the makeup editor and camera state and sends them through
 * AnalyticsAgent.logEvent. Each report method fills a map of label to value, and most of them skip
 * logging when the map is empty or a required input is missing. The static pageType is shared by
 * all methods: most use it to choose between editor_ and camera_ event names, and some use it to
 * add or drop fields. reportMakeupForFaces is the per-save entry point: it calls the multi-user,
 * photo-save, theme-save, makeup-save, makeup-use and universal-theme reports for each face key
 * "face_0" to "face_{n-1}". getDefaultMakeupJson and isSameMakeupForAllFaces compare faces by the
 * toString form of their MakeupSelection, using a cached default selection string.
 */
package com.renvozo.makeup.beauty.v3;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventType;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.beauty.v3.bean.MakeupSelection;
import com.renvozo.makeup.beauty.v3.material.FeatureSwitch;
import com.renvozo.makeup.beauty.v3.material.MakeupLogger;
import com.renvozo.makeup.beauty.v3.model.BeautyFaceLiftManager;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.camera.common.component.CameraRealTimeMakeupManager;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.filter.FilterManager;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MakeupAnalytics {
    /**
     * Most methods treat 2 and 3 as editor pages and any other value as the camera, but
     * reportMakeupUse only checks for 1, so a value such as 0 or 4 gets camera names there and
     * editor names elsewhere.
     */
    public static int pageType = 2;//默认是高级编辑页

    /**
     * An empty string means the default selection has not been built yet; getDefaultMakeupJson
     * fills this once and returns it afterwards, and nothing in this class resets it.
     */
    private static String cachedMakeupInfo = "";

    /**
     * A null or empty function name logs nothing; otherwise it sends one event with a single entry
     * whose event name follows pageType.
     */
    public static void reportFunctionPage(String function) {
        if (!TextUtils.isEmpty(function)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("功能", function);
            if (map.size() > 0) {
                if ((pageType == 2) || (pageType == 3)) {
                    AnalyticsAgent.logEvent("editor_functionpage_click", map);
                } else {
                    AnalyticsAgent.logEvent("camera_functionpage_click", map);
                }
            }
        }
    }

    /**
     * Reports every makeup slot, even unused ones: each id is read with a default of -1, so a
     * missing, zero or negative id is reported as "无" and a positive id as its number. A null
     * array logs nothing.
     */
    public static void reportMakeupSave(SparseArray<Long> mMakeupIds) {
        if (mMakeupIds != null) {
            Map<String, String> map = new HashMap<String, String>();
            long pf = mMakeupIds.get(1, -1L);
            if (pf > 0) {
                map.put("粉底", "" + pf);
            } else {
                map.put("粉底", "无");
            }
            long lp = mMakeupIds.get(2, -1L);
            if (lp > 0) {
                map.put("唇彩", "" + lp);
            } else {
                map.put("唇彩", "无");
            }
            // A missing 201 entry defaults to 0, giving the first texture label; values 1 and 2
            // give the next two, and any other value, including -1, falls through to the fourth
            // label.
            long style = mMakeupIds.get(201, 0L);
            map.put("唇彩样式", style == 0 ? "滋润" : (style == 1 ? "亮泽" : (style == 2 ? "雾面" : "咬唇")));
            long bt = mMakeupIds.get(601, -1L);
            if (bt > 0) {
                map.put("腮红颜色", "" + bt);
            } else {
                map.put("腮红颜色", "无");
            }
            long bs = mMakeupIds.get(3, -1L);
            if (bs > 0) {
                map.put("腮红样式", "" + bs);
            } else {
                map.put("腮红样式", "无");
            }
            long contour = mMakeupIds.get(6, -1L);
            if (contour > 0) {
                map.put("五官立体", "" + contour);
            } else {
                map.put("五官立体", "无");
            }
            long eyebrow = mMakeupIds.get(4, -1L);
            // Only an exact 0 reports "不去除". The default here is -1, so an array without key 402
            // reports "去除", whereas reportMakeupUse defaults the same key to 0 and reports "不去除".
            if (mMakeupIds.get(402, -1L) == 0) {
                map.put("眉毛是否去除", "不去除");
            } else {
                map.put("眉毛是否去除", "去除");
            }
            if (eyebrow > 0) {
                map.put("眉毛", "" + eyebrow);
            } else {
                map.put("眉毛", "无");
            }
            long eyeShadow = mMakeupIds.get(5, -1L);
            if (eyeShadow > 0) {
                map.put("眼影", "" + eyeShadow);
            } else {
                map.put("眼影", "无");
            }
            //美瞳
            long lenses = mMakeupIds.get(7, -1L);
            if (lenses > 0) {
                map.put("美瞳", "" + lenses);
            } else {
                map.put("美瞳", "无");
            }
            //装扮
            long accessory = mMakeupIds.get(8, -1L);
            if (accessory > 0) {
                map.put("装扮", "" + accessory);
            } else {
                map.put("装扮", "无");
            }
            //双眼皮
            long eyelid = mMakeupIds.get(9, -1L);
            if (eyelid > 0) {
                map.put("双眼皮", "" + eyelid);
            } else {
                map.put("双眼皮", "无");
            }
            //眼线
            long eyeliner = mMakeupIds.get(10, -1L);
            if (eyeliner > 0) {
                map.put("眼线", "" + eyeliner);
            } else {
                map.put("眼线", "无");
            }
            //睫毛
            long eyelash = mMakeupIds.get(11, -1L);
            if (eyelash > 0) {
                map.put("睫毛", "" + eyelash);
            } else {
                map.put("睫毛", "无");
            }
            //染发
            long hairColor = BeautyMakeupState.getInstance().getLongValue(12);
            if (hairColor > 0) {
                map.put("染发", "" + hairColor);
            } else {
                map.put("染发", "无");
            }
            if (map.size() > 0) {
                if ((pageType == 2) || (pageType == 3)) {
                    AnalyticsAgent.logEvent("editor_editormakeup_save", map);
                } else {
                    AnalyticsAgent.logEvent("camera_editormakeup_save", map);
                }
            }
        }
    }

    /**
     * Unlike reportMakeupSave, this adds only slots with a positive id and leaves out unused ones
     * instead of writing "无". The dependent values (texture, blush style, brow removal and colour,
     * liner colour, lash colour) are added only when their parent slot is present. Theme fields
     * are added only for a non-null concrete whose id is not "-1", and nothing is logged if the
     * map ends up empty.
     */
    private static void reportMakeupUse(ThemeMakeupConcrete concrete, int alpha, SparseArray<Long> materialIds, boolean isInitBKFragment, boolean isFirstEnter) {
        Map<String, String> map = new HashMap<String, String>();
        if (materialIds != null) {
            long pf = materialIds.get(1, -1L);
            if (pf > 0) {
                map.put("粉底", "" + pf);
            }
            long lp = materialIds.get(2, -1L);
            if (lp > 0) {
                map.put("唇彩", "" + lp);
                long style = materialIds.get(201, 0L);
                // When isInitBKFragment is false the texture is always reported as "默认", whatever
                // 201 holds; otherwise it uses the same four-way mapping as reportMakeupSave.
                map.put("唇彩样式", !isInitBKFragment ? "默认" : (style == 0 ? "滋润" : (style == 1 ? "亮泽" : (style == 2 ? "雾面" : "咬唇"))));
            }
            long bt = materialIds.get(601, -1L);
            if (bt > 0) {
                map.put("腮红颜色", "" + bt);
                // A missing style key falls back to the feature id. A style equal to the feature
                // id is reported as "默认" unless isFirstEnter is true, so the default style only
                // shows its number in that case.
                long bs = materialIds.get(3, FeatureSwitch.getInstance().getFeatureId());
                if (bs > 0) {
                    if ((FeatureSwitch.getInstance().getFeatureId() == bs) && !isFirstEnter) {
                        map.put("腮红样式", "默认");
                    } else {
                        map.put("腮红样式", "" + bs);
                    }
                }
            }
            long wc = materialIds.get(6, -1L);
            if (wc > 0) {
                map.put("五官立体", "" + wc);
            }

            long eyebrow = materialIds.get(4, -1L);
            if (eyebrow > 0) {
                map.put("眉毛", "" + eyebrow);
                if (materialIds.get(402, 0L) == 0) {
                    map.put("眉毛是否去除", "不去除");
                } else {
                    map.put("眉毛是否去除", "去除");
                }
                // The fallback colours used when a key is missing (40000 here, 20000 for liner and
                // 30000 for lashes) are the same values fillDefaultMakeup writes.
                long eyebrowColor = materialIds.get(401, 40000L);

                map.put("眉毛颜色", "" + eyebrowColor);
            }

            long eyeShadow = materialIds.get(5, -1L);
            if (eyeShadow > 0) {
                map.put("眼影", "" + eyeShadow);
            }

            //美瞳
            long lenses = materialIds.get(7, -1L);
            if (lenses > 0) {
                map.put("美瞳", "" + lenses);
            }
            //装扮
            long accessory = materialIds.get(8, -1L);
            if (accessory > 0) {
                map.put("装扮", "" + accessory);
            }
            //双眼皮
            long eyelid = materialIds.get(9, -1L);
            if (eyelid > 0) {
                map.put("双眼皮", "" + eyelid);
            }
            //眼线
            long eyeliner = materialIds.get(10, -1L);
            if (eyeliner > 0) {
                map.put("眼线", "" + eyeliner);
                map.put("眼线颜色", "" + materialIds.get(1001, 20000L));
            }
            //睫毛
            long eyelash = materialIds.get(11, -1L);
            if (eyelash > 0) {
                map.put("睫毛", "" + eyelash);
                map.put("睫毛颜色", "" + materialIds.get(1101, 30000L));
            }
            //染发
            long hairColor = BeautyMakeupState.getInstance().getSecondaryValue();
            if (hairColor > 0) {
                map.put("染发", "" + hairColor);
            }
        }

        // The slider label compares the passed alpha with the concrete's default alpha. For
        // example, default 70 with alpha 85 gives "滑竿调高", and alpha -1 (passed by
        // reportMakeupForFaces when no alpha is stored) gives "滑竿调低".
        if ((concrete != null) && !"-1".equals(concrete.getMakeupId())) {
            if (concrete.getIsFavorite()) {
                map.put("是否来自我的最爱", "是");
            } else {
                map.put("是否来自我的最爱", "否");
            }
            int defaultAlpha = concrete.getMakeupAlpha();
            int value = alpha;
            String alphaStr = "";
            if (value > defaultAlpha) {
                alphaStr = "滑竿调高";
            } else if (value == defaultAlpha) {
                alphaStr = "滑竿不调";
            } else {
                alphaStr = "滑竿调低";
            }
            if (!TextUtils.isEmpty(alphaStr)) {
                map.put("妆容滑竿值", alphaStr);
            }
            map.put("主题妆容", concrete.getMakeupId());
        }

        if (map.size() > 0) {
            // Only pageType 1 selects the camera event here; 2, 3 and any other value select the
            // editor event, and both are logged with EventType.ACTION.
            if (pageType == 1) {
                AnalyticsAgent.logEvent("camera_editor_thememakeup_use", EventType.ACTION, map);
            } else {
                AnalyticsAgent.logEvent("editor_editor_thememakeup_use", EventType.ACTION, map);
            }
        }

    }

    /**
     * A stored value of -1 means no texture is set and nothing is logged; otherwise it uses the
     * same four-way texture mapping as the save report.
     */
    public static void reportLipstickMaterial() {
        Map<String, String> map = new HashMap<String, String>();
        long style = BeautyMakeupState.getInstance().getLongValue(201);
        if (style != -1) {
            map.put("唇彩质地", style == 0 ? "滋润" : (style == 1 ? "亮泽" : (style == 2 ? "雾面" : "咬唇")));
            if (map.size() > 0) {
                if ((pageType == 2) || (pageType == 3)) {
                    AnalyticsAgent.logEvent("editor_editormakeup_material_click", map);
                } else {
                    AnalyticsAgent.logEvent("camera_editormakeup_material_click", map);
                }
            }
        }
    }

    /**
     * The order of events is fixed: the multi-user event (only when faceCount > 1), then one
     * confirmed photo-save event, then the per-face events. With faceCount 0 or less, the photo
     * save is still logged as "no face recognised" but the loop sends nothing per face.
     */
    public static void reportMakeupForFaces(int faceCount, boolean isEnterFromCamera, boolean isManualRecognitionResult) {
        if (faceCount > 1) {
            reportMultiUserMakeup(faceCount);
        }
        reportPhotoSaveConfirmed(isEnterFromCamera, isManualRecognitionResult, faceCount);
        HashMap<String, MakeupSelection> faceMap = BeautyMakeupState.getInstance().getFaceMakeupMap();

        for (int i = 0; i < faceCount; i++) {
            if ((faceMap != null) && (faceMap.containsKey("face_" + i))) {
                MakeupSelection selection = faceMap.get("face_" + i);
                ThemeMakeupConcrete defaultThemeMakeup = selection.getDefaultConcrete();
                ThemeMakeupConcrete concrete = selection.getSelectedConcrete();
                SparseArray<Long> ids = selection.getPrimaryIds();
                HashMap<String, Integer> alphaMap = selection.getTextMap();

                // alphaMap is keyed by makeup id. A missing alpha becomes 0 for the default theme
                // but -1 for the selected one, so both usually report the slider as lowered.
                if (defaultThemeMakeup != null) {
                    MakeupAnalytics.reportThemeMakeupSave(
                            defaultThemeMakeup,
                            faceCount, alphaMap.containsKey(defaultThemeMakeup.getMakeupId()) ? alphaMap.get(defaultThemeMakeup.getMakeupId()) : 0
                    );
                }

                MakeupAnalytics.reportMakeupSave(ids);
                SparseArray<Long> materialIds = selection.getTertiaryIds();
                // selection.isLoaded() is passed as isInitBKFragment and selection.isApplied() as
                // isFirstEnter, which control the "默认" texture and blush-style labels in
                // reportMakeupUse.
                MakeupAnalytics.reportMakeupUse(
                        concrete,
                        (concrete != null) && alphaMap.containsKey(concrete.getMakeupId()) ? alphaMap.get(concrete.getMakeupId()) : -1,
                        materialIds, selection.isLoaded(), selection.isApplied());
                // Logged only when the selected concrete is non-null and its id is not "-1";
                // reportUniversalThemeMakeup does that check.
                MakeupAnalytics.reportUniversalThemeMakeup(concrete);
            } else {
                // A face with no stored selection is reported as the none concrete with alpha -1
                // and a default-filled array. The save event therefore lists every slot as "无",
                // while the use event only gets hair colour from global state plus any theme
                // fields.
                ThemeMakeupConcrete none = ThemeMakeupManager.getInstance().getNoneConcrete();
                MakeupAnalytics.reportThemeMakeupSave(none, faceCount, -1);
                SparseArray<Long> ids = new SparseArray<Long>();
                fillDefaultMakeup(-1L, ids);
                MakeupAnalytics.reportMakeupSave(ids);
                MakeupAnalytics.reportMakeupUse(none, -1, ids, false, false);
            }
        }
    }

    /**
     * Writes one fixed set of keys with defaultMakeupId for every slot and fixed values for
     * texture, blush style, colours and brow removal. If ids is null the new array stays local and
     * the caller gets nothing back; both callers in this class pass a fresh array.
     * SparseArray.append handles keys given out of order, so the order of writes does not affect
     * the result.
     */
    private static void fillDefaultMakeup(long defaultMakeupId, SparseArray<Long> ids) {
        if (ids == null) {
            ids = new SparseArray<Long>();
        }
        ids.append(1, defaultMakeupId);
        ids.append(2, defaultMakeupId);
        ids.append(201, 0L);
        ids.append(3, FeatureSwitch.getInstance().getFeatureId());
        ids.append(6, defaultMakeupId);
        ids.append(4, defaultMakeupId);
        ids.append(401, 40000L);
        ids.append(402, 0L);
        ids.append(5, defaultMakeupId);
        ids.append(7, defaultMakeupId);
        ids.append(601, defaultMakeupId);
        ids.append(8, defaultMakeupId);
        ids.append(9, defaultMakeupId);
        ids.append(10, defaultMakeupId);
        ids.append(1001, 20000L);
        ids.append(11, defaultMakeupId);
        ids.append(1101, 30000L);
    }

    /**
     * The label depends on isSameMakeupForAllFaces, which compares the stored selections of faces
     * 0 to faceCount-1.
     */
    public static void reportMultiUserMakeup(int faceCount) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("多人上妆", (isSameMakeupForAllFaces(faceCount) ? "多人使用同一妆容" : "多人使用不同妆容"));
        if ((pageType == 2) || (pageType == 3)) {
            AnalyticsAgent.logEvent("editor_multiuser_save", map);
        } else {
            AnalyticsAgent.logEvent("camera_multiuser_save", map);
        }
    }

    /**
     * A null concrete or faceNum of 0 or less logs nothing. Id "-1" is reported only when pageType
     * is 1, as "原图" with no favourite or slider fields; on other pages it returns early. The
     * single- or multi-face field is added only on editor pages, for example faceNum 3 gives
     * "多人脸".
     */
    public static void reportThemeMakeupSave(ThemeMakeupConcrete concrete, int faceNum, int alpha) {
        if ((concrete == null) || (faceNum <= 0)) {
            return;
        }
        if (("-1".equals(concrete.getMakeupId()) && (pageType != 1))) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        String faceMark = faceNum == 1 ? "单人脸" : "多人脸";

        String makeupName = "";
        String favoriteTxt = "";
        String limitTxt = "";

        if ("-1".equals(concrete.getMakeupId())) {
            makeupName = "原图";
        } else {
            makeupName = concrete.getMakeupId();
            if (concrete.getIsFavorite()) {// 是否来自我的最爱：是／否
                favoriteTxt = "是";
            } else {
                favoriteTxt = "否";
            }
            // reportMakeupForFaces passes 0 when no alpha is stored, so any positive default alpha
            // is reported as "滑竿调低" in that case.
            int defaultAlpha = concrete.getMakeupAlpha();
            int value = alpha;
            // 妆容滑竿值：滑竿调高／滑竿调低／滑竿不调
            if (value > defaultAlpha) {
                limitTxt = "滑竿调高";
            } else if (value == defaultAlpha) {
                limitTxt = "滑竿不调";
            } else {
                limitTxt = "滑竿调低";
            }
        }

        map.put("主题妆容", makeupName);
        if (!TextUtils.isEmpty(favoriteTxt)) {
            map.put("是否来自我的最爱", favoriteTxt);
        }
        if (!TextUtils.isEmpty(limitTxt)) {
            map.put("妆容滑竿值", limitTxt);
        }
        if ((pageType == 2) || (pageType == 3)) {
            map.put("人脸识别", faceMark);
            AnalyticsAgent.logEvent("editor_thememakeup_save", map);
        } else {
            AnalyticsAgent.logEvent("camera_thememakeup_save", map);
        }
    }

    /**
     * concrete must not be null, because getMakeupId is called without a check. It compares the
     * real-time alpha fields rather than getMakeupAlpha, and always logs the camera event whatever
     * pageType is. The map always gets the makeup id, so the size check always passes.
     */
    public static void reportThemeMakeupActive(ThemeMakeupConcrete concrete) {
        Map<String, String> map = new HashMap<String, String>();
        String makeupName = "";
        String limitTxt = "";
        if ("-1".equals(concrete.getMakeupId())) {
            makeupName = "原图";
        } else {
            makeupName = concrete.getMakeupId();
            if (concrete.getIsFavorite()) {// 是否来自我的最爱：是／否
                map.put("是否来自我的最爱", "是");
            } else {
                map.put("是否来自我的最爱", "否");
            }

            int defaultAlpha = concrete.getRealTimeAlpha();
            int value = concrete.getAlphaForRealTimeMakeup();
            // 妆容滑竿值：滑竿调高／滑竿调低／滑竿不调
            if (value > defaultAlpha) {
                limitTxt = "滑竿调高";
            } else if (value == defaultAlpha) {
                limitTxt = "滑竿不调";
            } else {
                limitTxt = "滑竿调低";
            }
        }
        if (!TextUtils.isEmpty(limitTxt)) {
            map.put("妆容滑竿值", limitTxt);
        }
        map.put("主题妆容", makeupName);
        if (map.size() > 0) {
            AnalyticsAgent.logEvent("camera_surepage_thememakeup_save_active", map);
        }
    }

    /**
     * An empty id or "-1" is reported as "原图", and so is a filter that FilterManager.isOriginalId
     * treats as original. mFaceLiftParams is indexed by FaceLiftPart ordinals, so it must be long
     * enough for each part listed here.
     */
    public static void reportEditorClick(String id, SelfConfigExtra extra) {
        HashMap<String, String> map = new HashMap<String, String>();
        String makeup = "原图";
        if ((!TextUtils.isEmpty(id)) && (!"-1".equals(id))) {
            makeup = id;
        }
        map.put("妆容", makeup);
        if (extra != null) {
            String filterId = "原图";
            if ((!TextUtils.isEmpty(extra.mFilterId)) && (!FilterManager.isOriginalId(extra.mFilterId))) {
                filterId = extra.mFilterId;
            }
            map.put("滤镜", filterId);
            map.put("大眼滑杆值参数", "" + extra.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.BIG_EYE.ordinal()]);
            map.put("瘦脸滑杆值参数", "" + extra.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.THIN_FACE.ordinal()]);
            map.put("下巴滑杆值参数", "" + extra.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.CHIN.ordinal()]);
            map.put("鼻翼滑杆值参数", "" + extra.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.NOSE.ordinal()]);
            map.put("美肤滑杆值参数", "" + extra.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.SKIN.ordinal()]);
        }
        AnalyticsAgent.logEvent("camera_editor_click", map);
    }

    /**
     * Reports the same five face-lift values as reportEditorClick, but only when extra is
     * non-null; otherwise nothing is sent.
     */
    public static void reportFaceLiftSliders(SelfConfigExtra extra) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (extra != null) {
            map.put("大眼滑杆值参数", "" + extra.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.BIG_EYE.ordinal()]);
            map.put("瘦脸滑杆值参数", "" + extra.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.THIN_FACE.ordinal()]);
            map.put("下巴滑杆值参数", "" + extra.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.CHIN.ordinal()]);
            map.put("鼻翼滑杆值参数", "" + extra.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.NOSE.ordinal()]);
            map.put("美肤滑杆值参数", "" + extra.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.SKIN.ordinal()]);
            AnalyticsAgent.logEvent("camera_save_slide_bar_value", map);
        }
    }

    /**
     * type chooses the label key, and a null or empty id is reported as "无". A type with no case,
     * such as 0, leaves the map empty so nothing is logged.
     */
    public static void reportMakeupMaterial(String id, int type) {
        Map<String, String> map = new HashMap<String, String>();
        switch (type) {
            case 1:
                if ((id != null) && (!TextUtils.isEmpty(id))) {
                    map.put("粉底", id);
                } else {
                    map.put("粉底", "无");
                }
                break;
            case 2:
                if ((id != null) && (!TextUtils.isEmpty(id))) {
                    map.put("唇彩色号", id);
                } else {
                    map.put("唇彩色号", "无");
                }
                break;
            case 3:
                if ((id != null) && (!TextUtils.isEmpty(id))) {
                    map.put("腮红样式", id);
                } else {
                    map.put("腮红样式", "无");
                }
                break;
            case 11:
                if ((id != null) && (!TextUtils.isEmpty(id))) {
                    map.put("睫毛", id);
                } else {
                    map.put("睫毛", "无");
                }
                break;
            case 5:
                if ((id != null) && (!TextUtils.isEmpty(id))) {
                    map.put("眼影", id);
                } else {
                    map.put("眼影", "无");
                }
                break;

            case 6:
                if ((id != null) && (!TextUtils.isEmpty(id))) {
                    map.put("五官立体", id);
                } else {
                    map.put("五官立体", "无");
                }

                break;
            case 4:
                if ((id != null) && (!TextUtils.isEmpty(id))) {
                    map.put("眉毛", id);
                } else {
                    map.put("眉毛", "无");
                }

                break;

            case 10:
                if ((id != null) && (!TextUtils.isEmpty(id))) {
                    map.put("眼线", id);
                } else {
                    map.put("眼线", "无");
                }

                break;

            case 7:
                if ((id != null) && (!TextUtils.isEmpty(id))) {
                    map.put("美瞳", id);
                } else {
                    map.put("美瞳", "无");
                }

                break;

            case 8:  //装扮
                if ((id != null) && (!TextUtils.isEmpty(id))) {
                    map.put("装扮", id);
                } else {
                    map.put("装扮", "无");
                }

                break;

            case 9:   //双眼皮
                if ((id != null) && (!TextUtils.isEmpty(id))) {
                    map.put("双眼皮", id);
                } else {
                    map.put("双眼皮", "无");
                }

                break;

            case 601:  //腮红颜色
                if ((id != null) && (!TextUtils.isEmpty(id))) {
                    map.put("腮红颜色", id);
                } else {
                    map.put("腮红颜色", "无");
                }

                break;
            case 12:    //染发
                if ((id != null) && (!TextUtils.isEmpty(id))) {
                    map.put("染发", id);
                } else {
                    map.put("染发", "无");
                }

                break;


            default:
                break;
        }
        if (map.size() > 0) {
            if ((pageType == 2) || (pageType == 3)) {
                AnalyticsAgent.logEvent("editor_editormakeup_material_click", map);
            } else {
                AnalyticsAgent.logEvent("camera_editormakeup_material_click", map);
            }
        }
    }

    /**
     * This overload reports colour values read from BeautyMakeupState instead of a passed id. -1
     * means unset and adds nothing, and types other than 11, 10 and 4 log nothing.
     */
    public static void reportMakeupMaterial(int type) {
        Map<String, String> map = new HashMap<String, String>();
        switch (type) {
            case 11:
                long id = BeautyMakeupState.getInstance().getLongValue(1101);
                if (id != -1) {
                    map.put("睫毛颜色", "" + id);
                }
                break;
            case 10:
                long id1 = BeautyMakeupState.getInstance().getLongValue(1001);
                if (id1 != -1) {
                    map.put("眼线颜色", "" + id1);
                }
                break;
            case 4:
                long id2 = BeautyMakeupState.getInstance().getLongValue(401);
                if (id2 != -1) {
                    map.put("眉毛颜色", "" + id2);
                }
                break;
        }
        if (!map.isEmpty()) {
            if ((pageType == 2) || (pageType == 3)) {
                AnalyticsAgent.logEvent("editor_editormakeup_material_click", map);
            } else {
                AnalyticsAgent.logEvent("camera_editormakeup_material_click", map);
            }
        }
    }


    /**
     * A stored -1 logs nothing. 0 is reported as "取消去除", not as the "不去除" label used by the save
     * reports, and any other value as "去除".
     */
    public static void reportHairRemoval() {
        Map<String, String> map = new HashMap<String, String>();
        long remove = BeautyMakeupState.getInstance().getLongValue(402);
        if (remove != -1) {
            if (remove == 0L) {
                map.put("眉毛是否去除", "取消去除");
            } else {
                map.put("眉毛是否去除", "去除");
            }
            if (map.size() > 0) {
                if ((pageType == 2) || (pageType == 3)) {
                    AnalyticsAgent.logEvent("editor_editormakeup_material_click", map);
                } else {
                    AnalyticsAgent.logEvent("camera_editormakeup_material_click", map);
                }
            }
        }
    }


    /**
     * Sends events only on editor pages, one per non-null snapshot that has a non-null statistics
     * map. Each statistics map is sent as the payload as is, and the outer map keys are not used.
     */
    public static void reportBeautySlideBars(HashMap<String, BeautyFaceLiftManager.FaceLiftSnapshot> currentSliderValues) {
        if (currentSliderValues == null) {
            return;
        }

        if ((pageType == 2) || (pageType == 3)) {
            for (Map.Entry<String, BeautyFaceLiftManager.FaceLiftSnapshot> entry : currentSliderValues.entrySet()) {
                BeautyFaceLiftManager.FaceLiftSnapshot snapshot = entry.getValue();
                if (snapshot != null) {
                    ConcurrentHashMap<String, String> statisticsValues = snapshot.getStatisticsValues();
                    if (statisticsValues != null) {
                        AnalyticsAgent.logEvent("editor_beauty_slide_bar", EventType.ACTION, statisticsValues);
                    }
                }
            }
        }
    }

    /**
     * Sends an event only on editor pages and only for a non-empty shape name.
     */
    public static void reportBeautyAdjustClick(String shapeName) {
        if (!TextUtils.isEmpty(shapeName) && ((pageType == 2) || (pageType == 3))) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("美型", shapeName);
            AnalyticsAgent.logEvent("editor_beauty_adjust_click", EventType.ACTION, map);
        }
    }

    /**
     * Editor pages log the value, the default and how they compare, for example value 60 with
     * default 50 gives "滑竿调高"; camera pages log only the value, under a separate event name.
     */
    public static void reportSmoothValue(int value, int defaultValue) {
        if ((pageType == 2) || (pageType == 3)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("滑竿值", value + "");
            map.put("默认滑竿值", defaultValue + "");
            if (value == defaultValue) {
                map.put("滑竿值是否变化", "滑竿不调");
            } else if (value > defaultValue) {
                map.put("滑竿值是否变化", "滑竿调高");
            } else {
                map.put("滑竿值是否变化", "滑竿调低");
            }
            AnalyticsAgent.logEvent("editor_autobeauty_save", map);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("滑竿值", value + "");
            AnalyticsAgent.logEvent("camera_autobeaufy_save", map);
        }
    }

    /**
     * When isEnterFromCamera is true the labels are the album-import ones, and manual recognition
     * outranks the face count only in that branch. For example, 3 faces without manual recognition
     * gives "导入3人照". Locale.US keeps the digits in ASCII. The same label is also passed to
     * MakeupLogger.
     */
    public static void reportPhotoEnter(boolean isEnterFromCamera, boolean isManualRecognitionResult, int faceCount) {
        HashMap<String, String> map = new HashMap<String, String>();
        String enterType = "";

        if (isEnterFromCamera) {
            if (isManualRecognitionResult) {
                enterType = "相册导入模特图";
            } else if (faceCount == 1) {
                enterType = "相册导入单人照";
            } else if (faceCount > 1) {
                enterType = String.format(Locale.US, "导入%d人照", faceCount);
            } else {
                enterType = "相册导入识别不到人脸";
            }
        } else {
            if (faceCount == 1) {
                enterType = "拍摄单人照";
            } else if (faceCount > 1) {
                enterType = String.format(Locale.US, "拍摄%d人照", faceCount);
            } else {
                enterType = "拍摄识别不到人脸";
            }
        }

        map.put("导入照片方式", enterType);
        MakeupLogger.log(enterType);

        if ((pageType == 2) || (pageType == 3)) {
            AnalyticsAgent.logEvent("editor_photoedit_enter", map);
        } else {
            AnalyticsAgent.logEvent("camera_photoedit_enter", map);
        }
    }

    /**
     * On editor pages the entry label is "相册" or "拍照" and isFromConfirm is ignored; on camera
     * pages isFromConfirm picks between the confirm-page and photo labels. Manual recognition only
     * changes the face label when exactly one face is found.
     */
    public static void reportPhotoSave(boolean isEnterFromCamera, boolean isManualRecognitionResult, int faceCount, boolean isFromConfirm) {
        HashMap<String, String> map = new HashMap<String, String>();
        String enterType = "";
        String faceStyle = "";

        if (isEnterFromCamera) {
            enterType = "相册";
        } else if (pageType == 2 || pageType == 3) {
            enterType = "拍照";
        } else {
            enterType = isFromConfirm ? "确认页" : "拍照";
        }

        if (faceCount == 1) {
            faceStyle = isManualRecognitionResult ? "手动定位" : "单人脸";
        } else if (faceCount > 1) {
            faceStyle = String.format(Locale.US, "%d人脸", faceCount);
        } else {
            faceStyle = "识别不到人脸";
        }

        map.put("入口", enterType);
        map.put("人脸识别", faceStyle);

        if ((pageType == 2) || (pageType == 3)) {
            AnalyticsAgent.logEvent("editor_photo_save", map);
        } else {
            // Only camera events get the real-time switch state and the save location, and the
            // location label depends on isFromConfirm.
            map.put("实时妆容开关", CameraPreferences.isEnableRealTime() ? "开" : "关");
            if (isFromConfirm) {
                map.put("照片保存位置", "高级美妆编辑页");
            } else {
                map.put("照片保存位置", "美妆自拍确认页");
            }

            AnalyticsAgent.logEvent("camera_photo_save", map);
        }
    }


    /**
     * A null concrete or id "-1" logs nothing; otherwise only the page position is sent, without
     * the makeup id.
     */
    public static void reportUniversalThemeMakeup(ThemeMakeupConcrete concrete) {
        if ((concrete == null) || "-1".equals(concrete.getMakeupId())) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();

        if ((pageType == 2) || (pageType == 3)) {
            map.put("位置", "高级美妆编辑页");
        } else {
            map.put("位置", "美妆自拍编辑页");
        }

        AnalyticsAgent.logEvent("universal_thememakeup_total", map);

    }

    /**
     * A null or original filter is reported as "原图" with no slider value; otherwise the filter id
     * and its alpha from FilterManager are sent.
     */
    public static void reportFilterSave(MakeupFilter filter) {
        HashMap<String, String> map = new HashMap<String, String>();

        if ((filter != null) && !FilterManager.isOriginal(filter)) {
            map.put("滤镜", filter.getFilterId());
            map.put("滤镜滑杆值", "" + FilterManager.getAlpha(filter));
        } else {
            map.put("滤镜", "原图");
        }

        AnalyticsAgent.logEvent("camera_save_filter_slide_bar_value", map);
    }

    public static void reportBackPhoto() {
        AnalyticsAgent.logEvent("camera_back_photo", EventType.ACTION);
    }

    public static void reportShareClick() {
        AnalyticsAgent.logEvent("camera_share_click", EventType.ACTION);
    }

    public static void reportEditorBack() {
        AnalyticsAgent.logEvent("camera_editor_back", EventType.ACTION);
    }

    public static void reportChoosePeople() {
        AnalyticsAgent.logEvent("universal_choosepeople");
    }

    /**
     * Sends the face count as a decimal string, including 0 or negative counts.
     */
    public static void reportFaceCount(int faceCount) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("拍照人脸数", faceCount + "");
        AnalyticsAgent.logEvent("camera_face_num", map);
    }

    /**
     * The entry label follows pageType; the confirm method below builds the same map for a
     * different event.
     */
    public static void reportHandPositioningEnter() {
        HashMap<String, String> map = new HashMap<String, String>();
        if ((pageType == 2) || (pageType == 3)) {
            map.put("入口", "高级美妆");
        } else {
            map.put("入口", "美妆自拍");
        }
        AnalyticsAgent.logEvent("unvisersal_hand_positioning_enter", map);

    }

    public static void reportHandPositioningConfirm() {
        HashMap<String, String> map = new HashMap<String, String>();
        if ((pageType == 2) || (pageType == 3)) {
            map.put("入口", "高级美妆");
        } else {
            map.put("入口", "美妆自拍");
        }
        AnalyticsAgent.logEvent("unvisersal_hand_positioning_confirm", map);

    }

    /**
     * Always passes isFromConfirm true; reportMakeupForFaces uses this form for its single
     * photo-save event.
     */
    public static void reportPhotoSaveConfirmed(boolean isEnterFromCamera, boolean isManualRecognitionResult, int faceCount) {
        reportPhotoSave(isEnterFromCamera, isManualRecognitionResult, faceCount, true);
    }

    /**
     * Builds a selection holding the none concrete, the default-filled ids and an empty index map,
     * and caches its toString. Later changes to the none concrete or the feature id are not
     * reflected after the first call. If toString returned an empty string, the selection would be
     * rebuilt on every call.
     */
    public static String getDefaultMakeupJson() {
        if (!TextUtils.isEmpty(cachedMakeupInfo)) {
            return cachedMakeupInfo;
        }

        MakeupSelection selection = new MakeupSelection();
        selection.setDefaultConcrete(ThemeMakeupManager.getInstance().getNoneConcrete());
        SparseArray<Long> ids = new SparseArray<Long>();
        fillDefaultMakeup(-1L, ids);
        selection.mergePrimaryIds(ids);
        selection.mergeIndexMap(new SparseIntArray());
        cachedMakeupInfo = selection.toString();
        return cachedMakeupInfo;
    }

    /**
     * Returns false for a null face map. With a non-null map and faceCount of 1 or less the loop
     * does not run, so the result is true. Faces are equal only if their toString forms are
     * identical strings.
     */
    public static boolean isSameMakeupForAllFaces(int faceCount) {
        HashMap<String, MakeupSelection> faceMap = BeautyMakeupState.getInstance().getFaceMakeupMap();

        if (faceMap == null) {
            return false;
        }

        String firstFaceMakeup = "";

        // A missing face_0 is treated as the default selection, so the other faces are compared
        // with the cached default string.
        if (faceMap.containsKey("face_0")) {
            firstFaceMakeup = faceMap.get("face_0").toString();
        } else {
            firstFaceMakeup = getDefaultMakeupJson();
        }

        for (int i = 1; i < faceCount; i++) {
            if (faceMap.containsKey("face_" + i)) {
                if (!firstFaceMakeup.equals(faceMap.get("face_" + i).toString())) {
                    return false;
                }
            } else {
                // A missing face counts as the default, so with face_0 and face_2 stored and
                // face_1 missing, the result is false unless face_0's string equals the default
                // string.
                if (!firstFaceMakeup.equals(getDefaultMakeupJson())) {
                    return false;
                }

            }
        }
        return true;
    }
}
