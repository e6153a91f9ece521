package com.renvozo.library.camera.basecamera;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * What a back end knows of one camera: fixed facts (id, facing, sensor orientation, supported
 * values) and the current settings while it is open.
 */
public abstract class AbsCameraInfo implements MTCamera.FocusSettings {

    protected final String cameraId;
    protected MTCamera.Facing facing;
    protected int orientation;

    protected final List<MTCamera.PreviewSize> supportedPreviewSizes = new ArrayList<>();
    protected final List<MTCamera.PictureSize> supportedPictureSizes = new ArrayList<>();
    protected final List<MTCamera.FlashMode> supportedFlashModes = new ArrayList<>();
    protected final List<MTCamera.FocusMode> supportedFocusModes = new ArrayList<>();
    protected boolean focusAreaSupported;
    protected boolean meteringAreaSupported;
    protected boolean zoomSupported;
    protected int maxZoom;
    protected int minExposure;
    protected int maxExposure;

    private MTCamera.PreviewSize previewSize;
    private MTCamera.PictureSize pictureSize;
    private MTCamera.AspectRatio previewRatio;
    private MTCamera.FlashMode flashMode;
    private MTCamera.FocusMode focusMode;
    private int zoom;
    private int displayOrientation;
    private int rotation;

    protected AbsCameraInfo(@NonNull String cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * Clears the current settings when the camera closes.
     */
    public void reset() {
        previewSize = null;
        pictureSize = null;
        previewRatio = null;
        flashMode = null;
        focusMode = null;
        zoom = 0;
        displayOrientation = 0;
        rotation = 0;
    }

    @Override
    public String getCameraId() {
        return cameraId;
    }

    @Override
    public MTCamera.Facing getFacing() {
        return facing;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    /**
     * Rotation asked of the last JPEG picture.
     */
    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public MTCamera.PreviewSize getPreviewSize() {
        return previewSize;
    }

    public void setPreviewSize(MTCamera.PreviewSize previewSize) {
        this.previewSize = previewSize;
    }

    @Override
    public MTCamera.PictureSize getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(MTCamera.PictureSize pictureSize) {
        this.pictureSize = pictureSize;
    }

    @Override
    public MTCamera.AspectRatio getPreviewRatio() {
        return previewRatio;
    }

    public void setPreviewRatio(MTCamera.AspectRatio previewRatio) {
        this.previewRatio = previewRatio;
    }

    @Override
    public MTCamera.FlashMode getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(MTCamera.FlashMode flashMode) {
        this.flashMode = flashMode;
    }

    @Override
    public MTCamera.FocusMode getFocusMode() {
        return focusMode;
    }

    public void setFocusMode(MTCamera.FocusMode focusMode) {
        this.focusMode = focusMode;
    }

    @Override
    public List<MTCamera.PreviewSize> getSupportedPreviewSizes() {
        return supportedPreviewSizes;
    }

    @Override
    public List<MTCamera.PictureSize> getSupportedPictureSizes() {
        return supportedPictureSizes;
    }

    @Override
    public List<MTCamera.FlashMode> getSupportedFlashModes() {
        return supportedFlashModes;
    }

    @Override
    public List<MTCamera.FocusMode> getSupportedFocusModes() {
        return supportedFocusModes;
    }

    /**
     * A flash that can fire, not only be off.
     */
    @Override
    public boolean isFlashSupported() {
        return supportedFlashModes.contains(MTCamera.FlashMode.ON)
                || supportedFlashModes.contains(MTCamera.FlashMode.TORCH);
    }

    @Override
    public boolean isFocusSupported() {
        return focusAreaSupported && supportedFocusModes.contains(MTCamera.FocusMode.AUTO);
    }

    @Override
    public boolean isMeteringSupported() {
        return meteringAreaSupported;
    }

    @Override
    public boolean isFocusAreaSupported() {
        return focusAreaSupported;
    }

    @Override
    public boolean isMeteringAreaSupported() {
        return meteringAreaSupported;
    }

    @Override
    public boolean isZoomSupported() {
        return zoomSupported;
    }

    @Override
    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    @Override
    public int getMaxZoom() {
        return maxZoom;
    }

    @Override
    public boolean isExposureSupported() {
        return minExposure != 0 || maxExposure != 0;
    }

    @Override
    public int getMinExposure() {
        return minExposure;
    }

    @Override
    public int getMaxExposure() {
        return maxExposure;
    }

    @Override
    public String toString() {
        return "Camera " + cameraId + " " + facing + " sensor " + orientation;
    }
}
