package com.renvozo.library.camera.basecamera;

import android.hardware.Camera;
import android.hardware.camera2.CaptureRequest;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;

/**
 * Flash modes between the framework and the two camera APIs.
 */
public class FlashModeMapper {

    @Nullable
    public static String map(@Nullable MTCamera.FlashMode mode) {
        if (mode == null) {
            return null;
        }
        switch (mode) {
            case ON:
                return Camera.Parameters.FLASH_MODE_ON;
            case AUTO:
                return Camera.Parameters.FLASH_MODE_AUTO;
            case TORCH:
                return Camera.Parameters.FLASH_MODE_TORCH;
            case OFF:
            default:
                return Camera.Parameters.FLASH_MODE_OFF;
        }
    }

    @Nullable
    public static MTCamera.FlashMode map(@Nullable String mode) {
        if (mode == null) {
            return null;
        }
        switch (mode) {
            case Camera.Parameters.FLASH_MODE_OFF:
                return MTCamera.FlashMode.OFF;
            case Camera.Parameters.FLASH_MODE_ON:
                return MTCamera.FlashMode.ON;
            case Camera.Parameters.FLASH_MODE_AUTO:
                return MTCamera.FlashMode.AUTO;
            case Camera.Parameters.FLASH_MODE_TORCH:
                return MTCamera.FlashMode.TORCH;
            default:
                return null;
        }
    }

    /**
     * The camera2 request value for a flash mode: torch and single flash use FLASH_MODE, the
     * others the auto-exposure mode.
     */
    public static CaptureValue toCaptureValue(@Nullable MTCamera.FlashMode mode) {
        if (mode == MTCamera.FlashMode.TORCH) {
            return new CaptureValue<>(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        }
        if (mode == MTCamera.FlashMode.ON) {
            return new CaptureValue<>(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
        }
        if (mode == MTCamera.FlashMode.AUTO) {
            return new CaptureValue<>(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        }
        return new CaptureValue<>(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
    }
}
