package com.renvozo.library.camera.basecamera;

import android.hardware.Camera;
import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;

import java.util.List;

/**
 * A camera of the {@link Camera} API; the id is its index.
 */
public class CameraDeviceInfo extends AbsCameraInfo {

    public CameraDeviceInfo(int id, @NonNull Camera.CameraInfo info) {
        super(String.valueOf(id));
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            facing = MTCamera.Facing.FRONT;
        } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            facing = MTCamera.Facing.BACK;
        }
        orientation = info.orientation;
    }

    /**
     * Reads the supported values and the current flash and focus modes from the parameters.
     */
    public void updateFromParameters(@NonNull Camera.Parameters parameters) {
        supportedPreviewSizes.clear();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        if (previewSizes != null) {
            for (Camera.Size size : previewSizes) {
                supportedPreviewSizes.add(new MTCamera.PreviewSize(size.width, size.height));
            }
        }
        supportedPictureSizes.clear();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        if (pictureSizes != null) {
            for (Camera.Size size : pictureSizes) {
                supportedPictureSizes.add(new MTCamera.PictureSize(size.width, size.height));
            }
        }
        supportedFlashModes.clear();
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null) {
            for (String mode : flashModes) {
                MTCamera.FlashMode flashMode = FlashModeMapper.map(mode);
                if (flashMode != null && !supportedFlashModes.contains(flashMode)) {
                    supportedFlashModes.add(flashMode);
                }
            }
        }
        supportedFocusModes.clear();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null) {
            for (String mode : focusModes) {
                MTCamera.FocusMode focusMode = FocusModeMapper.map(mode);
                if (focusMode != null && !supportedFocusModes.contains(focusMode)) {
                    supportedFocusModes.add(focusMode);
                }
            }
        }
        focusAreaSupported = parameters.getMaxNumFocusAreas() > 0;
        meteringAreaSupported = parameters.getMaxNumMeteringAreas() > 0;
        zoomSupported = parameters.isZoomSupported();
        maxZoom = zoomSupported ? parameters.getMaxZoom() : 0;
        minExposure = parameters.getMinExposureCompensation();
        maxExposure = parameters.getMaxExposureCompensation();
        if (getFlashMode() == null) {
            setFlashMode(FlashModeMapper.map(parameters.getFlashMode()));
        }
        if (getFocusMode() == null) {
            setFocusMode(FocusModeMapper.map(parameters.getFocusMode()));
        }
    }
}
