/*
 * Groups the camera's analytics reports as static methods that build key-value pairs and send them
 * through AnalyticsAgent or AnalyticsEvents. DelayMode and TakeType turn UI choices into report
 * strings. The two photo-taken methods branch on CameraExtra.mWhat, skip launch modes they do not
 * report, and add the current settings read from CameraPreferences and MakeupPreferences at call
 * time. The remaining nested classes each send a single event, some with one extra pair.
 */
package com.renvozo.makeup.camera.normal;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventType;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.component.CameraRealTimeMakeupManager;
import com.renvozo.makeup.camera.common.util.CamProperty;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.filter.FilterManager;
import com.renvozo.makeup.settings.MakeupPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 相机统计事件上报接口集
 */
public class MakeupCameraStatistics {

    public static class CameraEnterStatistics {
        public static void logEnter() {
            AnalyticsAgent.logEvent("camera_enter", EventType.ACTION);
        }
    }

    //------------------------ 拍照 ------------------------//
    public enum DelayMode {
        /**
         * Each mode carries the value sent in reports; logPhotoTaken replaces "off" with its own
         * label, while logPhotoTakenDetail sends it unchanged.
         */
        OFF("off"),
        DELAY_3S("3s"),
        DELAY_6S("6s");

        private String mSegmentStatisticsValue;

        DelayMode(String segmentStatisticsValue) {
            mSegmentStatisticsValue = segmentStatisticsValue;
        }

        public String getSegmentStatisticsValue() {
            return mSegmentStatisticsValue;
        }
    }

    public enum TakeType {

        /**
         * The first string is the label used by logPhotoTaken, and the second is the value used by
         * logPhotoTakenDetail.
         */
        BUTTON("点击拍照按钮拍摄", "button"),
        TOUCH_SCREEN("触屏拍摄", "screen"),
        VOLUME_KEY("音量键拍摄", "volume key"),
        /**
         * Both makeup buttons reuse BUTTON's second value, so logPhotoTakenDetail reports them as
         * "button" while logPhotoTaken keeps them distinct. BUTTON already exists here because
         * enum constants are built in declaration order.
         */
        MAKEUP_BUTTON("点击非妆容栏拍照键拍照", BUTTON.mSegmentStatisticsValue),
        MAKEUP_PANEL_BUTTON("点击妆容栏拍照键拍照", BUTTON.mSegmentStatisticsValue);


        private String mMTStatisticsValue;
        private String mSegmentStatisticsValue;

        TakeType(String mtStatisticsValue, String segmentStatisticsValue) {
            mMTStatisticsValue = mtStatisticsValue;
            mSegmentStatisticsValue = segmentStatisticsValue;
        }

        public String getMTStatisticsValue() {
            return mMTStatisticsValue;
        }

        public String getSegmentStatisticsValue() {
            return mSegmentStatisticsValue;
        }
    }

    /**
     * extra, takeType, delayMode and ratio are dereferenced without null checks, so each must be
     * non-null.
     */
    public static void logPhotoTaken(CameraExtra extra, boolean rearCamera, TakeType takeType,
                                     DelayMode delayMode, int lightUpMode, CamProperty.PreviewRatio ratio) {
        Map<String, String> pairs = new HashMap<String, String>();

        // A launch mode matched by none of the branches below is still logged, with an empty
        // entrance value.
        String entrance = "";

        if (extra.mWhat == CameraExtra.FROM_ALBUM) {
            entrance = "高级美妆";
        } else if (extra.mWhat == CameraExtra.NORMAL || extra.mWhat == CameraExtra.REAL_TIME || extra.mWhat == CameraExtra.FROM_CAMERA_SAVE_AND_SHARE) {
            // The real-time makeup switch is recorded only for the camera entrance.
            pairs.put("实时妆容开关", CameraPreferences.isEnableRealTime() ? "开" : "关");
            entrance = "实时美妆";
        } else if (extra.mWhat == CameraExtra.TO_TRY_AR || extra.mWhat == CameraExtra.TO_TRY_NO_AR) {
            // Try-on modes, with or without AR, send no event at all.
            return;
        }
        pairs.put("入口", entrance);
        pairs.put("拍照方式", takeType.getMTStatisticsValue());

        final String segmentDelayValue = delayMode.getSegmentStatisticsValue();
        pairs.put("延时", segmentDelayValue.equals("off") ? "延时关" : segmentDelayValue);

        //光线调整
        if (lightUpMode >= 0) {
            // A negative lightUpMode leaves the key out. The values 2 and 1 get their own labels,
            // and any other non-negative value, such as 0 or 5, gets the third label.
            if (lightUpMode == 2) {
                pairs.put("光线调整", "调高");
            } else if (lightUpMode == 1) {
                pairs.put("光线调整", "调低");
            } else {
                pairs.put("光线调整", "不变");
            }
        }

        if (rearCamera) {
            pairs.put("摄像头", "后置");
            // The rear flash setting is read at call time; a mode that matches none of the four
            // branches leaves the flash key out.
            final CamProperty.FlashMode flashMode = CameraPreferences.getSelfFlashMode();
            //闪光灯
            if (flashMode == CamProperty.FlashMode.AUTO) {
                pairs.put("闪光灯", "后置闪光自动");
            } else if (flashMode ==  CamProperty.FlashMode.LIGHT) {
                pairs.put("闪光灯", "后置闪光常亮");
            } else if (flashMode ==  CamProperty.FlashMode.CLOSE) {
                pairs.put("闪光灯", "后置闪光关");
            } else if (flashMode == CamProperty.FlashMode.OPEN) {
                pairs.put("闪光灯", "后置闪光开");
            }
        } else {
            pairs.put("摄像头", "前置");
            //闪光灯
             boolean openFrontFlashLightOnShot = MakeupPreferences.isNeedFillLight();
            if (openFrontFlashLightOnShot) {
                pairs.put("闪光灯", "前置补光开启");
            } else {
                pairs.put("闪光灯", "前置补光关闭");
            }
        }

        // The three beauty toggles are read at the moment of the shot rather than passed in.
        pairs.put("美颜设置美肤", CameraPreferences.isBeautySkin() ? "开" : "关");
        pairs.put("美颜设置瘦脸", CameraPreferences.isSmartBeauty() ? "开" : "关");
        pairs.put("美颜设置大眼", CameraPreferences.isBeautyEnlargeEyes() ? "开" : "关");

        pairs.put("拍照分辨率", ratio.getStatisticsValue());

        AnalyticsAgent.logEvent("camera_phototaken", EventType.ACTION, pairs);
    }

    public static class SlideBarStatistics {
        public static void logSlideBarOffMakeup() {
            logSlideBarOff("妆容");
        }

        public static void logSlideBarOffFilter() {
            logSlideBarOff("滤镜");
        }

        /**
         * Both public variants send the same event and differ only in the position value.
         */
        private static void logSlideBarOff(String position) {
            HashMap<String, String> pairs = new HashMap<String, String>();
            pairs.put("位置", position);
            AnalyticsAgent.logEvent("camera_slide_bar_off", EventType.ACTION, pairs);
        }
    }

    public static class FilterUseStatistics {
        public static void logFilterUse(MakeupFilter id) {

            final HashMap<String, String> pairs = new HashMap<String, String>();

            final String type;
            // A null filter and the original filter are both reported under the original-image
            // label; any other filter sends its filter id.
            if (id != null && !FilterManager.isOriginal(id)) {
                type = id.getFilterId();
            } else {
                type = "原图";
            }
            pairs.put("滤镜", type);
            AnalyticsAgent.logEvent("camera_filter_use", EventType.ACTION, pairs);
        }
    }

    public static class BeautyUseStatistics {
        public static void logBeautyUse(CameraRealTimeMakeupManager.FaceLiftPart part) {
            final HashMap<String, String> pairs = new HashMap<String, String>();
            // part is dereferenced without a check, so it must be non-null.
            pairs.put("美颜", part.getStatisticsValue());
            AnalyticsAgent.logEvent("camera_in_beauty_use", EventType.ACTION, pairs);
        }
    }

    public static class FilterClickStatistics {
        public static void logFilterClick() {
            AnalyticsAgent.logEvent("camera_in_filter_click", EventType.ACTION);
        }
    }

    public static class InBeautyClickStatistics {
        public static void logInBeautyClick() {
            AnalyticsAgent.logEvent("camera_in_beauty_click", EventType.ACTION);
        }
    }

    public static class BeautyClickStatistics {
        public static void logBeautyClick() {
            AnalyticsAgent.logEvent("camera_beauty_click", EventType.ACTION);
        }
    }

    public static class ThemeMakeupStatistics {
        public static void logThemeMakeupClick() {
            AnalyticsAgent.logEvent("camera_thememakeup_click", EventType.ACTION);
        }
    }

    /**
     * Unlike logPhotoTaken, this takes frontCamera rather than rearCamera and passes its values to
     * AnalyticsEvents.logPhotoTaken instead of building pairs.
     */
    public static void logPhotoTakenDetail(CameraExtra extra, boolean frontCamera,
                                     TakeType takeType, DelayMode delayMode, int peopleCount,String spfiFrom) {
        String entrance;
        String from;
        if (extra.mWhat == CameraExtra.FROM_ALBUM) {
            entrance = "editor";
            // The editor entrance passes spfiFrom through unchanged, including "-1" or null.
            from = spfiFrom;
        } else if (extra.mWhat == CameraExtra.NORMAL
                || extra.mWhat == CameraExtra.REAL_TIME
                || extra.mWhat == CameraExtra.FROM_CAMERA_SAVE_AND_SHARE) {
            entrance = "camera";
            // For the camera entrance, "-1" becomes "0"; null is not "-1", so it passes through as
            // null.
            from = isUnset(spfiFrom) ? "0" : spfiFrom;
        } else{
            // Every other launch mode, including the try-on modes, sends nothing.
            return;
        }

        final String segmentTypeValue = takeType.getSegmentStatisticsValue();

        final String segmentPeopleCount;
        // A count of 3 gives "multiuser", while 0 or a negative count gives "none".
        if (peopleCount == 1) {
            segmentPeopleCount = "single";
        } else if (peopleCount > 1) {
            segmentPeopleCount = "multiuser";

        } else {
            segmentPeopleCount = "none";
        }

        final String segmentDelayValue = delayMode.getSegmentStatisticsValue();

        AnalyticsEvents.logPhotoTaken(entrance, segmentTypeValue, segmentPeopleCount,
                frontCamera, segmentDelayValue, CameraPreferences.isBeautySkin(),
                CameraPreferences.isSmartBeauty(),
                CameraPreferences.isBeautyEnlargeEyes(),
                from);
    }

    private static boolean isUnset(String spfiFrom) {
        // Calling equals on the literal makes a null argument return false rather than throw.
        return "-1".equals(spfiFrom);
    }
}
