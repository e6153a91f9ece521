package com.renvozo.library.camera.basecamera;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.support.annotation.NonNull;
import android.util.Range;
import android.util.Size;

import com.renvozo.library.camera.MTCamera;

/**
 * A camera of the camera2 API.
 */
@TargetApi(21)
public class CameraInfo extends AbsCameraInfo {

    private final CameraCharacteristics characteristics;

    /**
     * @param previewClass the class the preview is drawn on, used to list the preview sizes
     */
    public CameraInfo(@NonNull String cameraId, @NonNull CameraCharacteristics characteristics, Class previewClass) {
        super(cameraId);
        this.characteristics = characteristics;
        Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
        if (lensFacing != null) {
            if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                facing = MTCamera.Facing.FRONT;
            } else if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                facing = MTCamera.Facing.BACK;
            }
        }
        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        orientation = sensorOrientation != null ? sensorOrientation : 0;

        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map != null) {
            Size[] previewSizes = map.getOutputSizes(previewClass != null ? previewClass : SurfaceTexture.class);
            if (previewSizes != null) {
                for (Size size : previewSizes) {
                    supportedPreviewSizes.add(new MTCamera.PreviewSize(size.getWidth(), size.getHeight()));
                }
            }
            Size[] pictureSizes = map.getOutputSizes(ImageFormat.JPEG);
            if (pictureSizes != null) {
                for (Size size : pictureSizes) {
                    supportedPictureSizes.add(new MTCamera.PictureSize(size.getWidth(), size.getHeight()));
                }
            }
        }
        supportedFlashModes.add(MTCamera.FlashMode.OFF);
        Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (flash != null && flash) {
            supportedFlashModes.add(MTCamera.FlashMode.ON);
            supportedFlashModes.add(MTCamera.FlashMode.AUTO);
            supportedFlashModes.add(MTCamera.FlashMode.TORCH);
        }
        int[] afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (afModes != null) {
            for (int mode : afModes) {
                if (mode == CaptureRequest.CONTROL_AF_MODE_AUTO) {
                    supportedFocusModes.add(MTCamera.FocusMode.AUTO);
                } else if (mode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE) {
                    supportedFocusModes.add(MTCamera.FocusMode.CONTINUOUS_PICTURE);
                } else if (mode == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO) {
                    supportedFocusModes.add(MTCamera.FocusMode.CONTINUOUS_VIDEO);
                } else if (mode == CaptureRequest.CONTROL_AF_MODE_MACRO) {
                    supportedFocusModes.add(MTCamera.FocusMode.MACRO);
                } else if (mode == CaptureRequest.CONTROL_AF_MODE_EDOF) {
                    supportedFocusModes.add(MTCamera.FocusMode.EDOF);
                } else if (mode == CaptureRequest.CONTROL_AF_MODE_OFF) {
                    supportedFocusModes.add(MTCamera.FocusMode.FIXED);
                }
            }
        }
        Integer afRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        focusAreaSupported = afRegions != null && afRegions > 0;
        Integer aeRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        meteringAreaSupported = aeRegions != null && aeRegions > 0;
        Float maxDigitalZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        zoomSupported = maxDigitalZoom != null && maxDigitalZoom > 1f;
        maxZoom = zoomSupported ? (int) (float) maxDigitalZoom : 0;
        Range<Integer> exposureRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (exposureRange != null) {
            minExposure = exposureRange.getLower();
            maxExposure = exposureRange.getUpper();
        }
    }

    public CameraCharacteristics getCharacteristics() {
        return characteristics;
    }
}
