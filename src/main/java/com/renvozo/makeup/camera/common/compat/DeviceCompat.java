/*
 * Answers device capability questions for the camera screens. Most checks pass the application
 * context to CameraSupport, and the front camera check queries the legacy Camera API directly.
 * shouldApplyCompat combines these checks with two saved camera flags.
 */
package com.renvozo.makeup.camera.common.compat;

import android.hardware.Camera;
import android.os.Build;

import com.renvozo.library.camera.CameraSupport;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.camera.common.util.CameraPreferences;

/**
 * 机型兼容类
 */
public class DeviceCompat {

    /**
     * 是否应用兼容策略
     */
    public static boolean shouldApplyCompat() {
        // True only when the manufacturer check fails and neither pairing holds: autofocus support
        // with the front-camera flag, or face detection support with the back-camera flag.
        return !isMeituDevice() && !(isAutoFocusSupported() && CameraPreferences.isFrontCameraCorrect()) && !(isFaceDetectSupported() && CameraPreferences.isBackCameraCorrect());
    }

    /**
     * 支持camera2接口
     */
    public static boolean isCamera2Supported() {
        return CameraSupport.isCamera2Supported(MakeupApplication.getCurrentApplication());
    }

    /**
     * 支持对焦
     */
    public static boolean isAutoFocusSupported() {
        return CameraSupport.isAutoFocusSupported(MakeupApplication.getCurrentApplication());
    }

    /**
     * 支持人脸检测
     */
    public static boolean isFaceDetectSupported() {
        return CameraSupport.isFaceDetectSupported(MakeupApplication.getCurrentApplication());
    }

    /**
     * 有前置摄像头
     */
    public static boolean isFrontCameraAvailable() {
        // Returns false when the device reports zero cameras, and stops at the first front-facing
        // one.
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMeituDevice() {
        // Case-insensitive match against the build manufacturer string.
        return "Meitu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
