package com.renvozo.library.camera.basecamera;

import android.hardware.Camera;
import android.hardware.camera2.CaptureRequest;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;

/**
 * Focus modes between the framework and the two camera APIs.
 */
public class FocusModeMapper {

    @Nullable
    public static String map(@Nullable MTCamera.FocusMode mode) {
        if (mode == null) {
            return null;
        }
        switch (mode) {
            case CONTINUOUS_PICTURE:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            case CONTINUOUS_VIDEO:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            case MACRO:
                return Camera.Parameters.FOCUS_MODE_MACRO;
            case FIXED:
                return Camera.Parameters.FOCUS_MODE_FIXED;
            case INFINITY:
                return Camera.Parameters.FOCUS_MODE_INFINITY;
            case EDOF:
                return Camera.Parameters.FOCUS_MODE_EDOF;
            case AUTO:
            default:
                return Camera.Parameters.FOCUS_MODE_AUTO;
        }
    }

    @Nullable
    public static MTCamera.FocusMode map(@Nullable String mode) {
        if (mode == null) {
            return null;
        }
        switch (mode) {
            case Camera.Parameters.FOCUS_MODE_AUTO:
                return MTCamera.FocusMode.AUTO;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE:
                return MTCamera.FocusMode.CONTINUOUS_PICTURE;
            case Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO:
                return MTCamera.FocusMode.CONTINUOUS_VIDEO;
            case Camera.Parameters.FOCUS_MODE_MACRO:
                return MTCamera.FocusMode.MACRO;
            case Camera.Parameters.FOCUS_MODE_FIXED:
                return MTCamera.FocusMode.FIXED;
            case Camera.Parameters.FOCUS_MODE_INFINITY:
                return MTCamera.FocusMode.INFINITY;
            case Camera.Parameters.FOCUS_MODE_EDOF:
                return MTCamera.FocusMode.EDOF;
            default:
                return null;
        }
    }

    /**
     * The camera2 auto-focus mode for a focus mode.
     */
    public static int toAfMode(@Nullable MTCamera.FocusMode mode) {
        if (mode == null) {
            return CaptureRequest.CONTROL_AF_MODE_AUTO;
        }
        switch (mode) {
            case CONTINUOUS_PICTURE:
                return CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
            case CONTINUOUS_VIDEO:
                return CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
            case MACRO:
                return CaptureRequest.CONTROL_AF_MODE_MACRO;
            case EDOF:
                return CaptureRequest.CONTROL_AF_MODE_EDOF;
            case FIXED:
            case INFINITY:
                return CaptureRequest.CONTROL_AF_MODE_OFF;
            case AUTO:
            default:
                return CaptureRequest.CONTROL_AF_MODE_AUTO;
        }
    }
}
