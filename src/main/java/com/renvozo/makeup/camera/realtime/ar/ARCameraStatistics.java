/*
 * Records analytics events for the AR camera through AnalyticsAgent, each as a name plus an
 * optional map of string labels. All methods are static and keep no state of their own; they only
 * read the current flash mode and fill-light preference while they build the map. An AR id of "-1"
 * or null means no effect is applied. Most methods then log originalLabel under effectKey, while
 * logEffectImpress logs nothing at all. Face-lift values arrive as an int array and go through
 * putFaceLiftValues, which accepts either a single skin value or a full array indexed by
 * FaceLiftPart ordinal.
 */
package com.renvozo.makeup.camera.realtime.ar;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventType;
import com.renvozo.makeup.camera.common.component.CameraRealTimeMakeupManager.FaceLiftPart;
import com.renvozo.makeup.camera.common.util.CamProperty;
import com.renvozo.makeup.camera.normal.MakeupCameraStatistics.DelayMode;
import com.renvozo.makeup.camera.normal.MakeupCameraStatistics.TakeType;
import com.renvozo.makeup.camera.realtime.ar.settings.ArCameraSettings;
import com.renvozo.makeup.settings.MakeupPreferences;

import java.util.HashMap;

/**
 * AR相机统计
 */
public class ARCameraStatistics {

    /**
     * Map key shared by every event that carries the AR effect id.
     */
    public static String effectKey = "AR效果ID".toString();
    /**
     * Value put under effectKey when the id is "-1" or null, so photo and video events still carry
     * the key with no effect applied.
     */
    public static String originalLabel = "原图".toString();

    /**
     * How an effect came on screen; each constant holds the label that is sent as the value.
     */
    public static enum ShowType {
        DEFAULT("默认"),
        SLIDE("滑动选中"),
        CLICK("点击切换");

        private String mStatisticsValue;

        ShowType(String mStatisticsValue) {
            this.mStatisticsValue = mStatisticsValue;
        }

        public String getStatisticsValue() {
            return mStatisticsValue;
        }
    }

    public static void logEnter() {
        AnalyticsAgent.logEvent("cameraAR_enter", EventType.ACTION);
    }

    /**
     * An impression is logged only for a real effect: with "-1" or null the method returns without
     * logging. showType must be non-null when the id is real.
     */
    public static void logEffectImpress(String arId, ShowType showType) {
        HashMap<String, String> params = new HashMap<>();
        if (!"-1".equals(arId) && arId != null) {
            params.put(effectKey, arId);
            params.put("展示方式".toString(), showType.getStatisticsValue());
            AnalyticsAgent.logEvent("cameraAR_effect_impress", params);
        }
    }

    public static void logMusic(boolean open) {
        HashMap<String, String> params = new HashMap<>();
        if (open) {
            params.put("状态", "点击开");
        } else {
            params.put("状态", "点击关");
        }
        // Only this event and logEnter pass EventType.ACTION; the other events use the overloads
        // without an event type.
        AnalyticsAgent.logEvent("cameraAR_music", EventType.ACTION, params);
    }

    public static void logTick() {
        AnalyticsAgent.logEvent("cameraAR_tick");
    }

    /**
     * type and mode must be non-null, because their labels are read unconditionally.
     */
    public static void logPhotoTaken(String arId, TakeType type, boolean rear, DelayMode mode, int[] faceLiftValues) {
        HashMap<String, String> params = new HashMap<>();
        if (!"-1".equals(arId) && arId != null) {
            params.put(effectKey, arId);
        } else {
            params.put(effectKey, originalLabel);
        }
        params.put("拍照方式".toString(), type.getMTStatisticsValue());

        if (rear) {
            params.put("摄像头".toString(), "后置".toString());
            // Only LIGHT and CLOSE are mapped to a label. Any other rear flash mode leaves the
            // flash key out of the event.
            CamProperty.FlashMode flashLight = ArCameraSettings.getFlashMode();
            if (flashLight == CamProperty.FlashMode.LIGHT) {
                params.put("闪光灯".toString(), "后置闪光常亮".toString());
            } else if (flashLight == CamProperty.FlashMode.CLOSE) {
                params.put("闪光灯".toString(), "后置闪光关".toString());
            }
        } else {
            params.put("摄像头".toString(), "前置".toString());
            // The front camera reports the fill-light preference instead of a flash mode, so this
            // key is always present for the front camera.
            if (MakeupPreferences.isNeedFillLight()) {
                params.put("闪光灯".toString(), "前置补光开启".toString());
            } else {
                params.put("闪光灯".toString(), "前置补光关闭".toString());
            }
        }
        String delayStr = mode.getSegmentStatisticsValue();
        // The segment value "off" is replaced by a readable label; any other delay value is sent
        // unchanged.
        if (delayStr.equals("off")) {
            delayStr = "延时关".toString();
        }
        params.put("延时".toString(), delayStr);

        putFaceLiftValues(faceLiftValues, params);

        AnalyticsAgent.logEvent("cameraAR_phototaken", params);
    }

    public static void logVideoTaken(boolean rear, int seconds, String arId, int[] faceLiftValues) {
        HashMap<String, String> params = new HashMap<>();
        if (rear) {
            params.put("摄像头".toString(), "后置".toString());
        } else {
            params.put("摄像头".toString(), "前置".toString());
        }
        putFaceLiftValues(faceLiftValues, params);
        // A clip of 10 seconds or more is counted as auto-completed. For example, 10 gives the
        // first label and 9 gives the second.
        if (seconds >= 10) {
            params.put("是否自动完成".toString(), "是".toString());
        } else {
            params.put("是否自动完成".toString(), "否".toString());
        }
        // The duration is sent as text with an "s" suffix, so 12 becomes "12s".
        String videoDuration = seconds + "s";
        params.put("视频时长".toString(), videoDuration);

        if (!"-1".equals(arId) && arId != null) {
            params.put(effectKey, arId);
        } else {
            params.put(effectKey, originalLabel);
        }
        AnalyticsAgent.logEvent("cameraAR_videotaken", params);
    }

    public static void logVideoSave(boolean rear, int seconds, String arId, boolean closed, boolean isSave, int[] faceLiftValues) {
        HashMap<String, String> params = new HashMap<>();
        if (rear) {
            params.put("摄像头".toString(), "后置".toString());
        } else {
            params.put("摄像头".toString(), "前置".toString());
        }
        putFaceLiftValues(faceLiftValues, params);
        if (seconds >= 10) {
            params.put("是否自动完成".toString(), "是".toString());
        } else {
            params.put("是否自动完成".toString(), "否".toString());
        }
        String videoDuration = seconds + "s";
        params.put("视频时长".toString(), videoDuration);
        if (!"-1".equals(arId) && arId != null) {
            params.put(effectKey, arId);
        } else {
            params.put(effectKey, originalLabel);
        }
        if (closed) {
            params.put("视频背景音".toString(), "开启".toString());
        } else {
            params.put("视频背景音".toString(), "关闭".toString());
        }
        // isSave true selects the share-save label; false selects the click-save label.
        params.put("保存方式".toString(), isSave ? "分享保存".toString() : "点击保存".toString());
        AnalyticsAgent.logEvent("cameraAR_videosave", params);
    }

    /**
     * A one-element array is what ArBeautyFragment.getFaceLiftValues returns while locked, so only
     * the skin key is written. Any other length is read by FaceLiftPart ordinal, so the array must
     * reach the highest ordinal of the five parts. An empty array takes the else branch and fails
     * on the first index.
     */
    private static void putFaceLiftValues(int[] faceLiftValues, HashMap<String, String> params) {
        if (faceLiftValues.length == 1) {
            params.put("美颜设置美肤".toString(), "" + faceLiftValues[0]);
        } else {
            params.put("美颜设置美肤".toString(), "" + faceLiftValues[FaceLiftPart.SKIN.ordinal()]);
            params.put("美颜设置瘦脸".toString(), "" + faceLiftValues[FaceLiftPart.THIN_FACE.ordinal()]);
            params.put("美颜设置大眼".toString(), "" + faceLiftValues[FaceLiftPart.BIG_EYE.ordinal()]);
            params.put("美颜设置下巴".toString(), "" + faceLiftValues[FaceLiftPart.CHIN.ordinal()]);
            params.put("美颜设置鼻翼".toString(), "" + faceLiftValues[FaceLiftPart.NOSE.ordinal()]);
        }
    }

    public static void logBeautify() {
        AnalyticsAgent.logEvent("cameraAR_beautify");
    }

    public static void logBack(boolean isSave) {
        HashMap<String, String> params = new HashMap<>();
        if (isSave) {
            params.put("状态", "已保存");
        } else {
            params.put("状态", "未保存");
        }
        AnalyticsAgent.logEvent("cameraAR_back", params);
    }

    public static void logPhotoSave(String arId, boolean isSave) {
        HashMap<String, String> params = new HashMap<>();
        if (!"-1".equals(arId) && arId != null) {
            params.put(effectKey, arId);
        } else {
            params.put(effectKey, originalLabel);
        }
        // This map uses the same save labels as logVideoSave.
        params.put("保存方式", isSave ? "分享保存" : "点击保存");

        AnalyticsAgent.logEvent("cameraAR_photosave", params);
    }
}
