package com.renvozo.library.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.XmlRes;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.renvozo.library.camera.basecamera.BaseCamera1;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.MTGestureDetector;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera of a camera page. A page builds one with {@link Builder}, forwards its own lifecycle
 * to it, and the camera opens the device, sizes the preview in the {@link MTCameraLayout}, and
 * reports its events to the {@link CameraComponent}s and callbacks given to the builder.
 */
public abstract class MTCamera {

    // ---------------------------------------------------------------- lifecycle of the host page

    public abstract void onCreate(@Nullable Bundle savedInstanceState);

    public abstract void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(@NonNull Bundle outState);

    public abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                    @NonNull int[] grantResults);

    // ---------------------------------------------------------------- camera control

    /**
     * Takes a JPEG picture; the result comes to {@link TakePictureCallback#onPictureTaken}.
     */
    public abstract void takePicture(boolean playSound);

    public abstract void switchCamera();

    public abstract boolean isFrontFacing();

    public abstract boolean isBackFacingCamera();

    public abstract boolean isCameraOpened();

    public abstract boolean isPreviewing();

    public abstract boolean isTakingPicture();

    /**
     * True while an AR component renders on this camera.
     */
    public abstract boolean isArMode();

    public abstract boolean isFocusSupported();

    public abstract void setFlashMode(@NonNull FlashMode flashMode);

    public abstract void setFocusMode(@NonNull FocusMode focusMode);

    public abstract void setExposure(int value);

    public abstract boolean setZoom(int zoom);

    public abstract void autoFocus(@Nullable List<FocusArea> focusAreas, @Nullable List<FocusArea> meteringAreas);

    public abstract void setSurface(@NonNull SurfaceHolder holder);

    public abstract void releaseSurface(@NonNull SurfaceHolder holder);

    @NonNull
    public abstract PreviewParams getPreviewParams();

    /**
     * Applies new preview params (ratio, top margin) to the running preview.
     */
    public abstract void setPreviewParams(@NonNull PreviewParams params);

    /**
     * The settings of the opened camera, null while none is open.
     */
    @Nullable
    public abstract FocusSettings getCameraInfo();

    /**
     * Device orientation in degrees, 0, 90, 180 or 270.
     */
    public abstract int getDeviceOrientation();

    @Nullable
    public abstract <T extends CameraComponent> T findComponent(@NonNull Class<T> clazz);

    // ---------------------------------------------------------------- values

    public enum Facing {
        FRONT, BACK
    }

    public enum FlashMode {
        OFF, ON, AUTO, TORCH
    }

    public enum FocusMode {
        AUTO, CONTINUOUS_PICTURE, CONTINUOUS_VIDEO, MACRO, FIXED, INFINITY, EDOF
    }

    public enum AspectRatio {
        /**
         * The whole camera layout; its ratio is the layout's.
         */
        FULL_SCREEN(0f),
        RATIO_4_3(4f / 3f),
        RATIO_1_1(1f);

        /**
         * Height over width of the display area in portrait, 0 for full screen.
         */
        public final float value;

        AspectRatio(float value) {
            this.value = value;
        }
    }

    public enum CameraError {
        FAILED_TO_GET_CAMERA_INFO,
        OPEN_CAMERA_ERROR,
        OPEN_CAMERA_TIMEOUT,
        CAMERA_IN_USE,
        CAMERA_DISABLED,
        CLOSE_CAMERA_ERROR,
        START_PREVIEW_ERROR,
        STOP_PREVIEW_ERROR,
        SET_SURFACE_ERROR,
        SET_PREVIEW_SIZE_ERROR,
        SET_PICTURE_SIZE_ERROR,
        SET_FLASH_MODE_ERROR,
        SET_FOCUS_MODE_ERROR,
        TRIGGER_AUTO_FOCUS_ERROR
    }

    public static class CameraSize {
        public final int width;
        public final int height;

        public CameraSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CameraSize)) {
                return false;
            }
            CameraSize size = (CameraSize) o;
            return width == size.width && height == size.height;
        }

        @Override
        public int hashCode() {
            return width * 31 + height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }

    public static class PreviewSize extends CameraSize {
        public PreviewSize(int width, int height) {
            super(width, height);
        }
    }

    public static class PictureSize extends CameraSize {
        public PictureSize(int width, int height) {
            super(width, height);
        }
    }

    /**
     * How the preview shows in the camera layout.
     */
    public static class PreviewParams {
        public static final int ALIGN_CENTER = 0;
        public static final int ALIGN_TOP = 1;

        public AspectRatio aspectRatio = AspectRatio.FULL_SCREEN;
        /**
         * Distance of the display area from the top of the layout, in pixels.
         */
        public int marginTop;
        /**
         * {@link #ALIGN_TOP} puts the display area at marginTop, {@link #ALIGN_CENTER} centres it.
         */
        public int previewAlign = ALIGN_CENTER;

        public PreviewParams copy() {
            PreviewParams params = new PreviewParams();
            params.aspectRatio = aspectRatio;
            params.marginTop = marginTop;
            params.previewAlign = previewAlign;
            return params;
        }
    }

    /**
     * A taken JPEG picture and what is needed to show it as it was previewed.
     */
    public static class PictureData {
        public byte[] data;
        /**
         * Degrees the decoded picture must be turned to stand upright.
         */
        public int orientation;
        /**
         * Whether the picture must be mirrored to look as the preview did.
         */
        public boolean mirror;
        /**
         * The displayed part of the picture, as fractions of the upright picture.
         */
        public RectF cropRect;
        public AspectRatio aspectRatio;
    }

    public static class FocusArea {
        public final int weight;
        public final Rect rect;

        public FocusArea(int weight, @NonNull Rect rect) {
            this.weight = weight;
            this.rect = rect;
        }
    }

    /**
     * A security app that can block the camera, read from the builder's xml resource.
     */
    public static class SecurityProgram {
        private final String packageName;
        private final String shortPackageName;
        private final String name;
        private final String guideUrl;

        public SecurityProgram(String packageName, String shortPackageName, String name, String guideUrl) {
            this.packageName = packageName;
            this.shortPackageName = shortPackageName;
            this.name = name;
            this.guideUrl = guideUrl;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getShortPackageName() {
            return shortPackageName;
        }

        public String getName() {
            return name;
        }

        public String getGuideUrl() {
            return guideUrl;
        }
    }

    /**
     * The settings of an opened camera.
     */
    public interface FocusSettings {
        String getCameraId();

        Facing getFacing();

        /**
         * Sensor orientation in degrees.
         */
        int getOrientation();

        int getDisplayOrientation();

        PreviewSize getPreviewSize();

        PictureSize getPictureSize();

        AspectRatio getPreviewRatio();

        FlashMode getFlashMode();

        FocusMode getFocusMode();

        List<PreviewSize> getSupportedPreviewSizes();

        List<PictureSize> getSupportedPictureSizes();

        List<FlashMode> getSupportedFlashModes();

        List<FocusMode> getSupportedFocusModes();

        boolean isFlashSupported();

        boolean isFocusSupported();

        boolean isMeteringSupported();

        boolean isFocusAreaSupported();

        boolean isMeteringAreaSupported();

        boolean isZoomSupported();

        int getZoom();

        int getMaxZoom();

        boolean isExposureSupported();

        int getMinExposure();

        int getMaxExposure();
    }

    // ---------------------------------------------------------------- configuration

    /**
     * Chooses what the camera opens with. Override to choose otherwise.
     */
    public static class CameraConfig {

        protected Facing configFacing(boolean backSupported, boolean frontSupported) {
            return frontSupported ? Facing.FRONT : Facing.BACK;
        }

        @Nullable
        protected PreviewSize configPreviewSize(@NonNull FocusSettings settings) {
            List<PreviewSize> sizes = settings.getSupportedPreviewSizes();
            return sizes == null || sizes.isEmpty() ? null : sizes.get(0);
        }

        @Nullable
        protected PictureSize configPictureSize(@NonNull FocusSettings settings, @Nullable PreviewSize previewSize) {
            List<PictureSize> sizes = settings.getSupportedPictureSizes();
            return sizes == null || sizes.isEmpty() ? null : sizes.get(0);
        }

        @NonNull
        protected PreviewParams configPreviewParams(@NonNull PreviewParams params) {
            return params;
        }

        @Nullable
        protected FocusMode configFocusMode(@NonNull FocusSettings settings) {
            List<FocusMode> modes = settings.getSupportedFocusModes();
            if (modes != null && modes.contains(FocusMode.CONTINUOUS_PICTURE)) {
                return FocusMode.CONTINUOUS_PICTURE;
            }
            return modes != null && modes.contains(FocusMode.AUTO) ? FocusMode.AUTO : null;
        }

        @Nullable
        protected FlashMode configFlashMode(@NonNull FocusSettings settings) {
            return FlashMode.OFF;
        }
    }

    // ---------------------------------------------------------------- callbacks

    /**
     * Events of the camera device.
     */
    public abstract static class StateListener {
        protected void onCameraOpened(@NonNull MTCamera camera, @NonNull FocusSettings settings) {
        }

        protected void afterCameraOpened(@NonNull MTCamera camera, @NonNull FocusSettings settings) {
        }

        /**
         * By default an open failure is reported as a camera error.
         */
        protected void onCameraOpenFailed(@NonNull MTCamera camera, @NonNull CameraError error) {
            onCameraError(camera, error);
        }

        protected void onCameraError(@NonNull MTCamera camera, @NonNull CameraError error) {
        }

        protected void onCameraStarted(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }

        protected void onCameraStopped(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }

        protected void onCameraClosed(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }

        protected void onCameraReleased(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }

        protected void onEnterPreview(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }

        protected void onExitPreview(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }

        protected void onAspectRatioChanging(@NonNull AspectRatio aspectRatio) {
        }

        protected void onAspectRatioChanged(@NonNull AspectRatio aspectRatio) {
        }

        protected void onFlashModeChanged(@NonNull FlashMode flashMode) {
        }

        protected void onFocusModeChanged(@NonNull FocusMode focusMode) {
        }
    }

    /**
     * Events of the preview and of taking pictures.
     */
    public abstract static class TakePictureCallback {
        protected void onPreviewStarted(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }

        protected void onPreviewStopped(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }

        protected void onPreviewReleased(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }

        protected void onBeforeTakePicture(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }

        protected void onAfterTakePicture(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }

        protected void onPictureTaken(@NonNull MTCamera camera, @Nullable FocusSettings settings,
                                      @NonNull PictureData data) {
        }

        protected void onTakePictureFailed(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }
    }

    /**
     * Touch gestures on the camera layout.
     */
    public abstract static class GestureListener {
        private MTCameraLayout cameraLayout;

        protected void onCreateView(@NonNull MTCameraLayout cameraLayout) {
            this.cameraLayout = cameraLayout;
        }

        /**
         * Whether the event lies in the displayed preview area.
         */
        protected boolean isInDisplayArea(@NonNull MotionEvent e) {
            if (cameraLayout == null) {
                return false;
            }
            Rect rect = cameraLayout.getDisplayRect();
            return rect.contains((int) e.getX(), (int) e.getY());
        }

        /**
         * A confirmed single tap; inDisplayArea tells whether it hit the displayed preview.
         */
        protected void onTap(MotionEvent down, MotionEvent up, boolean inDisplayArea) {
        }

        protected boolean onSwipeLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        protected boolean onSwipeRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        protected boolean onSwipeUp(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        protected boolean onSwipeDown(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        protected boolean onTouchEvent(MotionEvent event) {
            return false;
        }

        protected boolean onDownEvent(MotionEvent event) {
            return false;
        }

        protected boolean onMajorFingerDown(MotionEvent event) {
            return false;
        }

        protected boolean onMultiTouchEvent(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
            return false;
        }

        protected boolean onScaleBegin(MTGestureDetector detector) {
            return false;
        }

        protected boolean onScale(MTGestureDetector detector) {
            return false;
        }

        protected void onScaleEnd(MTGestureDetector detector) {
        }

        protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        protected boolean onScrollGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        protected boolean onScrollEvent(MotionEvent e1, MotionEvent e2) {
            return false;
        }

        protected boolean onPinchGesture(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        protected boolean onFlingGesture(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        protected boolean onTapGesture(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        protected boolean onDragEvent(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        /**
         * A fling is reported as a swipe in its main direction.
         */
        protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                return velocityX < 0 ? onSwipeLeft(e1, e2, velocityX, velocityY)
                        : onSwipeRight(e1, e2, velocityX, velocityY);
            }
            return velocityY < 0 ? onSwipeUp(e1, e2, velocityX, velocityY)
                    : onSwipeDown(e1, e2, velocityX, velocityY);
        }

        protected void onFlingEvent(MotionEvent e1, MotionEvent e2, boolean flingVertical) {
        }

        protected void onLongPress(MotionEvent e) {
        }

        protected boolean onShowPress(MotionEvent e) {
            return false;
        }

        protected boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        protected void onSingleTapUp(PointF focusPoint, MotionEvent e) {
        }

        protected boolean onSingleTap(MotionEvent e) {
            onTap(e, e, isInDisplayArea(e));
            return false;
        }

        protected boolean onDoubleTap(MotionEvent e) {
            return false;
        }
    }

    /**
     * Told when the camera permission is missing.
     */
    public abstract static class PermissionCallback {
        protected void onPermissionDenied() {
        }

        protected void onPermissionDeniedBySecurityPrograms(@NonNull List<SecurityProgram> programs) {
        }
    }

    public abstract static class ZoomCallback {
        protected void onZoomStart(int zoom) {
        }

        protected void onZoomEnd(int zoom) {
        }
    }

    public abstract static class ShutterCallback {
        protected void onShutter() {
        }
    }

    public abstract static class FocusCallback {
        protected void onFocusStart(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }

        protected void onFocusEnd(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }

        protected void onFocusLocked(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }

        protected void onFocusCancel(@NonNull MTCamera camera, @Nullable FocusSettings settings) {
        }
    }

    public abstract static class PreviewFrameCallback {
        protected void onOpenCamera() {
        }

        protected void onPreviewFrame(@NonNull MTCamera camera, @Nullable FocusSettings settings, byte[] data) {
        }
    }

    public abstract static class SecurityCallback {
        protected void onCloseCamera() {
        }

        protected void onSecurityProgramsChanged(@NonNull List<SecurityProgram> programs) {
        }
    }

    // ---------------------------------------------------------------- builder

    public static class Builder {
        final Fragment fragment;
        final Activity activity;
        final Class<?> previewClass;
        @IdRes
        final int cameraLayoutId;

        final List<CameraComponent> components = new ArrayList<>();
        StateListener cameraCallback;
        TakePictureCallback pictureCallback;
        PreviewFrameCallback previewFrameCallback;
        GestureListener gestureListener;
        ZoomCallback zoomCallback;
        FocusCallback focusCallback;
        ShutterCallback shutterCallback;
        SecurityCallback securityCallback;
        PermissionCallback permissionCallback;
        CameraConfig cameraConfig = new CameraConfig();
        @XmlRes
        int securityProgramsXml;

        /**
         * @param previewClass   what the preview is drawn on; {@link SurfaceHolder} puts a
         *                       SurfaceView in the camera layout
         * @param cameraLayoutId id of the {@link MTCameraLayout} in the fragment's view
         */
        public Builder(@NonNull Fragment fragment, @NonNull Class<?> previewClass, @IdRes int cameraLayoutId) {
            this.fragment = fragment;
            this.activity = null;
            this.previewClass = previewClass;
            this.cameraLayoutId = cameraLayoutId;
        }

        public Builder(@NonNull Activity activity, @NonNull Class<?> previewClass, @IdRes int cameraLayoutId) {
            this.fragment = null;
            this.activity = activity;
            this.previewClass = previewClass;
            this.cameraLayoutId = cameraLayoutId;
        }

        public Builder addComponent(@NonNull CameraComponent component) {
            components.add(component);
            return this;
        }

        public Builder setCameraConfig(@NonNull CameraConfig config) {
            this.cameraConfig = config;
            return this;
        }

        public Builder setCameraStateCallback(StateListener listener) {
            this.cameraCallback = listener;
            return this;
        }

        public Builder setTakePictureCallback(TakePictureCallback callback) {
            this.pictureCallback = callback;
            return this;
        }

        public Builder setGestureListener(GestureListener listener) {
            this.gestureListener = listener;
            return this;
        }

        public Builder setPermissionCallback(PermissionCallback callback) {
            this.permissionCallback = callback;
            return this;
        }

        /**
         * The xml lists the security apps that may block the camera.
         */
        public Builder setSecurityProgramsXml(@XmlRes int xmlRes) {
            this.securityProgramsXml = xmlRes;
            return this;
        }

        public Builder setLogEnabled(boolean enabled) {
            CameraLog.setEnabled(enabled);
            return this;
        }

        public Builder setLogVerbose(boolean verbose) {
            CameraLog.setVerbose(verbose);
            return this;
        }

        Context getContext() {
            return fragment != null ? fragment.getContext() : activity;
        }

        public MTCamera build() {
            Context context = fragment != null ? fragment.getActivity() : activity;
            return new CameraEventDispatcher(new BaseCamera1(context), this);
        }
    }
}
