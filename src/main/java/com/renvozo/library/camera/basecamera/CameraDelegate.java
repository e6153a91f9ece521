package com.renvozo.library.camera.basecamera;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;

/**
 * A camera back end as the camera framework uses it: the device operations, the cameras found
 * and the events of the opened camera. Events come on the main thread, except preview frames,
 * which come on the camera thread.
 */
public interface CameraDelegate extends BaseCamera {

    interface Callback {
        void onCameraOpened(@NonNull BaseCamera camera, @NonNull AbsCameraInfo cameraInfo);

        void onCameraOpenFailed(@NonNull BaseCamera camera, @NonNull MTCamera.CameraError error);

        void onCameraClosed(@NonNull BaseCamera camera);

        void onCameraError(@NonNull MTCamera.CameraError error);

        /**
         * Surface and preview size are both set; the preview can start.
         */
        void onPreviewReady();

        void onPreviewStarted();

        void onPreviewStopped();

        void onBeforeTakePicture();

        void onTakePictureFailed();

        void onAfterTakePicture();

        void onPictureTaken(@NonNull MTCamera.PictureData data);

        void onShutterCallback();

        void onPreviewFrame(byte[] data);

        void onFocusStart();

        void onFocusLocked();

        void onFocusEnd();

        void onFocusCancel();

        void onFlashModeChanged(@NonNull MTCamera.FlashMode flashMode);

        void onFocusModeChanged(@NonNull MTCamera.FocusMode focusMode);
    }

    void addCallback(@NonNull Callback callback);

    @Nullable
    String getFrontCameraId();

    @Nullable
    String getBackCameraId();

    /**
     * The info of the opened camera, null while none is open.
     */
    @Nullable
    AbsCameraInfo getOpenedCameraInfo();

    /**
     * Ends the camera thread; the back end can't be used afterwards.
     */
    void release();
}
