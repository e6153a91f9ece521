/*
 * Groups the camera settings that are stored as plain ints: flash mode, self-timer type and
 * preview ratio. Each enum pairs its stored value with UI resources or labels and the camera SDK's
 * matching enum. Its get method maps a stored int back and falls back to the first constant when
 * no value matches. PreviewRatio also picks a capture size from the device's memory tier and
 * derives the crop ratio and top margin used to lay out the preview.
 */
package com.renvozo.makeup.camera.common.util;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.common.compat.CameraSize;
import com.renvozo.makeupcore.util.MemoryUtil;

/**
 * 相机选项
 */
public class CamProperty {

    //闪光灯
    public enum FlashMode {
        CLOSE(0, R.drawable.camera_flash_off_ibtn_sel, MTCamera.FlashMode.OFF),//关闭
        OPEN(1, R.drawable.camera_flash_on_ibtn_sel, MTCamera.FlashMode.ON),//打开
        AUTO(2, R.drawable.camera_flash_auto_ibtn_sel, MTCamera.FlashMode.AUTO),//自动
        LIGHT(3, R.drawable.camera_flash_always_ibtn_sel, MTCamera.FlashMode.TORCH);//常亮

        public int value;
        @DrawableRes
        public int resId;
        public MTCamera.FlashMode sdkFlashMode;

        FlashMode(int value, @DrawableRes int resId, MTCamera.FlashMode sdkFlashMode) {
            this.value = value;
            this.resId = resId;
            this.sdkFlashMode = sdkFlashMode;
        }

        public static FlashMode get(int value) {
            FlashMode[] values = FlashMode.values();
            for (FlashMode val : values) {
                if (val.value == value) {
                    return val;
                }
            }
            // An unknown stored value, such as 7, becomes CLOSE rather than failing.
            return CLOSE;
        }
    }

    //拍照方式，定时
    public enum TakePhotoType {
        NORMAL(0, R.string.setting_delay_close, R.drawable.camera_later_off_ibtn_sel),       //正常拍摄
        TIMING_3(1, R.string.setting_delay_three, R.drawable.camera_later_3s_ibtn_sel),  //3秒定时
        TIMING_6(2, R.string.setting_delay_six, R.drawable.camera_later_6s_ibtn_sel);  //6秒定时

        public int value;
        @StringRes
        public int checkTipTextId;
        @DrawableRes
        public int resId;

        TakePhotoType(int value, int checkTipTextId, @DrawableRes int resId) {
            this.value = value;
            this.checkTipTextId = checkTipTextId;
            this.resId = resId;
        }

        public static TakePhotoType get(int value) {
            TakePhotoType[] values = TakePhotoType.values();
            for (TakePhotoType val : values) {
                if (val.value == value) {
                    return val;
                }
            }
            return NORMAL;
        }
    }

    //预览比例
    public enum PreviewRatio {
        /**
         * Constants are built in declaration order, and _1_1 reads _4_3's size, so _4_3 must stay
         * declared before it. Both therefore share one size and ratio, for example 1280 by 960,
         * giving 1.333.
         */
        _4_3(0, getCameraSize_4_3(), "4:3", MTCamera.AspectRatio.RATIO_4_3),
        _1_1(1, _4_3.getMaxCameraSize(), "1:1", MTCamera.AspectRatio.RATIO_1_1),
        FULL_SCREEN(2, getCameraSize_16_9(), "全屏", MTCamera.AspectRatio.FULL_SCREEN);

        private int value;
        /**
         * Read once per constant when the enum initializes, while getCutRatio reads the screen
         * width on each call.
         */
        public int mScreenHeight =ScreenUtil.getScreenHeight();
        private float ratio;
        private String statisticsValue;
        private CameraSize maxCameraSize;

        private MTCamera.AspectRatio sdkAspectRatio;

        PreviewRatio(int value, CameraSize cameraSize, String statisticsValue, MTCamera.AspectRatio sdkAspectRatio) {
            this.sdkAspectRatio = sdkAspectRatio;
            this.value = value;
            this.maxCameraSize = cameraSize;
            // Float division: 960 by 720 gives 1.333, and 1280 by 720 gives about 1.778.
            this.ratio = cameraSize.getWidth() * 1.0f / cameraSize.getHeight();
            this.statisticsValue = statisticsValue;
        }

        public static PreviewRatio get(int value) {
            PreviewRatio[] values = PreviewRatio.values();
            for (PreviewRatio val : values) {
                if (val.value == value) {
                    return val;
                }
            }
            return _4_3;
        }

        public int getValue() {
            return value;
        }

        public float getRatio() {
            return ratio;
        }

        public String getStatisticsValue() {
            return statisticsValue;
        }

        public CameraSize getMaxCameraSize() {
            return maxCameraSize;
        }

        /**
         * Returns 1 for the square ratio, screen height over width for full screen (1920 by 1080
         * gives about 1.778), and the capture ratio otherwise.
         */
        public float getCutRatio() {
            float cutRatio = 1;
            switch (this) {
                case _1_1:
                    cutRatio = 1;
                    break;
                case FULL_SCREEN:
                    cutRatio = mScreenHeight * 1.0f / ScreenUtil.getScreenWidth();
                    break;
                case _4_3:
                default:
                    cutRatio = getRatio();
                    break;
            }
            return cutRatio;
        }

        /**
         * For 1:1 the square is centred inside a 4:3 area. A 1080-pixel-wide screen gives a
         * 1440-pixel area and (1440 - 1080) / 2 = 180, with integer division truncating. Other
         * ratios return 0.
         */
        public int getPreviewMarginTop() {
            if (this == _1_1) {
                int screenWidth = ScreenUtil.getScreenWidth();
                int h = screenWidth * 4 / 3;
                return (h - screenWidth) / 2;
            }
            return 0;
        }

        @NonNull
        private static CameraSize getCameraSize_16_9() {
            // The small tier is checked before the moderate tier, and a device matching neither
            // gets the largest size.
            int totalMemory = MemoryUtil.getTotalMemory();
            CameraSize os;
            if(MemoryUtil.isSmallMemory(totalMemory)) {
                os = new CameraSize(864, 480);
            } else if(MemoryUtil.isModerateMemory(totalMemory)) {
                os = new CameraSize(960, 540);
            } else {
                os = new CameraSize(1280, 720);
            }
            return os;
        }

        @NonNull
        private static CameraSize getCameraSize_4_3() {
            // Uses the same tiering as the full-screen sizes, choosing 800x600, 960x720 or
            // 1280x960.
            int totalMemory = MemoryUtil.getTotalMemory();
            CameraSize os;
            if(MemoryUtil.isSmallMemory(totalMemory)) {
                os = new CameraSize(800, 600);
            } else if(MemoryUtil.isModerateMemory(totalMemory)) {
                os = new CameraSize(960, 720);
            } else {
                os = new CameraSize(1280, 960);
            }
            return os;
        }

        public MTCamera.AspectRatio getSdkAspectRatio() {
            return sdkAspectRatio;
        }
    }
}
