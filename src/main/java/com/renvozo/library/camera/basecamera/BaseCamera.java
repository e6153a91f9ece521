package com.renvozo.library.camera.basecamera;

import android.graphics.SurfaceTexture;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;

import java.util.List;

/**
 * Operations of a camera back end.
 */
public interface BaseCamera {

    void openCamera(String cameraId);

    void openCameraWithTimeout(String cameraId, long timeout);

    void closeCamera();

    boolean isOpened();

    void setPreviewSurfaceTexture(SurfaceTexture surface);

    void setPreviewSurfaceHolder(SurfaceHolder holder);

    void setPreviewSize(MTCamera.PreviewSize size);

    void setPictureSize(MTCamera.PictureSize size);

    void startPreview();

    void stopPreview();

    /**
     * @param rotation      degrees the picture is turned relative to the sensor
     * @param fullScreen    whether the preview shows full screen
     * @param silentShutter true to play the shutter; false takes the picture without a sound
     */
    void takePicture(int rotation, boolean fullScreen, boolean silentShutter);

    void triggerFocus(List<MTCamera.FocusArea> focusAreas, @Nullable List<MTCamera.FocusArea> meteringAreas);

    void setFlashMode(MTCamera.FlashMode mode);

    void setFocusMode(MTCamera.FocusMode mode);

    boolean setZoom(int zoom);

    void setExposureCompensation(int value);

    void setDisplayOrientation(int degrees);

    void setPreviewFps(int fps);

    void setOisEnabled(boolean enabled);

    void setBeautyLevel(int level);
}
