package com.renvozo.library.camera;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import java.util.List;

/**
 * A part of a camera page added to {@link MTCamera.Builder}. The camera tells it the page
 * lifecycle, the camera and preview events and the touches on the camera layout through the
 * protected hooks below, all on the main thread except {@link #onPreviewFrame(byte[])}.
 */
public abstract class CameraComponent {

    private MTCamera camera;
    private CameraSession session;
    private MTCameraLayout cameraLayout;
    private boolean scaling;
    private final Rect previewRect = new Rect();
    private final Rect displayRect = new Rect();

    // ---------------------------------------------------------------- set by the camera

    void attach(@NonNull MTCamera camera, @NonNull CameraSession session) {
        this.camera = camera;
        this.session = session;
    }

    void setCameraLayout(@Nullable MTCameraLayout cameraLayout) {
        this.cameraLayout = cameraLayout;
    }

    void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    boolean isScaling() {
        return scaling;
    }

    // ---------------------------------------------------------------- helpers

    public MTCamera getCamera() {
        return camera;
    }

    @Nullable
    public Context getContext() {
        return session != null ? session.getContext() : null;
    }

    @Nullable
    public CameraSession getSession() {
        return session;
    }

    @Nullable
    public MTCameraLayout getCameraLayout() {
        return cameraLayout;
    }

    /**
     * Settings of the opened camera, null while none is open.
     */
    @Nullable
    public MTCamera.FocusSettings getFocusSettings() {
        return camera != null ? camera.getCameraInfo() : null;
    }

    public int getSensorOrientation() {
        MTCamera.FocusSettings settings = getFocusSettings();
        return settings != null ? settings.getOrientation() : 0;
    }

    public int getDeviceOrientation() {
        return camera != null ? camera.getDeviceOrientation() : 0;
    }

    @Nullable
    public <T extends CameraComponent> T findComponent(@NonNull Class<T> clazz) {
        return camera != null ? camera.findComponent(clazz) : null;
    }

    // ---------------------------------------------------------------- page lifecycle

    protected void onCreate(@NonNull CameraSession session, @Nullable Bundle savedInstanceState) {
        onCameraAttached(session, savedInstanceState);
    }

    protected void onCameraAttached(@NonNull CameraSession session, @Nullable Bundle savedInstanceState) {
    }

    protected void onViewCreated(@NonNull CameraSession session, @NonNull MTCameraLayout cameraLayout,
                                 @Nullable Bundle savedInstanceState) {
    }

    protected void onStart(@NonNull CameraSession session) {
    }

    protected void onRestart(@NonNull CameraSession session) {
    }

    protected void onResume(@NonNull CameraSession session) {
    }

    protected void onPause(@NonNull CameraSession session) {
    }

    protected void onStop(@NonNull CameraSession session) {
    }

    protected void onDestroy(@NonNull CameraSession session) {
        onCameraDetached(session);
    }

    protected void onCameraDetached(@NonNull CameraSession session) {
    }

    protected void onSaveInstanceState(@NonNull CameraSession session, @NonNull Bundle outState) {
    }

    protected void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {
    }

    // ---------------------------------------------------------------- camera events

    protected void onCameraOpenStart(@NonNull CameraSession session) {
    }

    protected void onOpenCamera() {
    }

    protected void onCloseCamera() {
    }

    protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.FocusSettings settings) {
    }

    protected void afterCameraOpened(@NonNull MTCamera camera) {
    }

    protected void onCameraOpenFailed(@NonNull MTCamera camera, @NonNull MTCamera.CameraError error) {
    }

    protected void onCameraError(@NonNull MTCamera camera, @NonNull MTCamera.CameraError error) {
    }

    protected void onCameraStarted(@NonNull MTCamera camera) {
    }

    protected void onCameraStopped(@NonNull MTCamera camera) {
    }

    protected void onCameraClosed(@NonNull MTCamera camera) {
    }

    protected void onCameraReleased(@NonNull MTCamera camera) {
    }

    protected void onEnterPreview(@NonNull MTCamera camera) {
    }

    protected void onExitPreview(@NonNull MTCamera camera) {
    }

    protected void onPreviewStarted(@NonNull MTCamera camera) {
        onPreviewStarted();
        afterStartPreview(camera);
    }

    protected void onPreviewStarted() {
    }

    protected void afterStartPreview(@NonNull MTCamera camera) {
    }

    protected void onPreviewStopped(@NonNull MTCamera camera) {
    }

    protected void onPreviewReleased(@NonNull MTCamera camera) {
    }

    /**
     * The first preview frame after the preview started, on the main thread.
     */
    protected void onFirstFrameAvailable() {
    }

    /**
     * Every preview frame, on the camera thread. The array is reused for later frames.
     */
    protected void onPreviewFrame(byte[] data) {
    }

    protected void onPictureTaken(@NonNull MTCamera camera, @NonNull MTCamera.PictureData data) {
    }

    protected void onAspectRatioChanging(@NonNull MTCamera.AspectRatio aspectRatio) {
    }

    protected void onAspectRatioChanged(@NonNull MTCamera.AspectRatio aspectRatio) {
    }

    protected void onPreviewSizeSelected(@NonNull MTCamera.CameraSize size) {
    }

    protected void onPreviewSizeChanged(@NonNull MTCamera.CameraSize size) {
    }

    protected void onSecurityProgramsChanged(@NonNull List<MTCamera.SecurityProgram> programs) {
    }

    protected void onOrientationChanged(int orientation) {
    }

    protected void onZoomStart(int zoom) {
    }

    protected void onZoomEnd(int zoom) {
    }

    protected void onFocusStart(@NonNull MTCamera camera) {
    }

    protected void onFocusSuccess(@NonNull MTCamera camera) {
    }

    protected void onFocusFailed(@NonNull MTCamera camera) {
    }

    protected void onFocusCanceled(@NonNull MTCamera camera) {
    }

    // ---------------------------------------------------------------- layout

    /**
     * The preview surface and the displayed part of it moved, both in layout coordinates.
     */
    protected void onLayoutChanged(@NonNull Rect previewRect, @NonNull Rect displayRect) {
        Rect lastPreview = new Rect(this.previewRect);
        Rect lastDisplay = new Rect(this.displayRect);
        this.previewRect.set(previewRect);
        this.displayRect.set(displayRect);
        onPreviewRectChanged(previewRect, displayRect);
        onDisplayRectChanged(displayRect, previewRect);
        onSurfaceRectChanged(lastPreview, previewRect);
        onViewRectChanged(lastDisplay, displayRect);
    }

    protected void onLayoutUpdated(@NonNull Rect previewRect, @NonNull Rect displayRect) {
    }

    protected void onLayoutNotified(@NonNull Rect previewRect, @NonNull Rect displayRect) {
    }

    protected void onPreviewRectChanged(@NonNull Rect previewRect, @NonNull Rect displayRect) {
    }

    protected void onDisplayRectChanged(@NonNull Rect displayRect, @NonNull Rect previewRect) {
    }

    protected void onSurfaceRectChanged(@NonNull Rect previous, @NonNull Rect next) {
    }

    protected void onViewRectChanged(@NonNull Rect previous, @NonNull Rect next) {
    }

    // ---------------------------------------------------------------- touches

    /**
     * Every touch event on the camera layout. By default it is passed on as not being a tap.
     */
    protected boolean onTouchEvent(MotionEvent event) {
        onTouchEvent(event, event, false);
        return false;
    }

    protected void onTouchEvent(MotionEvent event, MotionEvent rawEvent, boolean isTap) {
    }

    /**
     * A confirmed single tap; inDisplayRect tells whether it hit the displayed preview.
     */
    protected void onTap(MotionEvent down, MotionEvent up, boolean inDisplayRect) {
    }

    protected boolean onSingleTap(MotionEvent e) {
        onTap(e, e, displayRect.contains((int) e.getX(), (int) e.getY()));
        onTouchEvent(e, e, true);
        return false;
    }

    protected void onSingleTapUp(PointF focusPoint, MotionEvent e) {
    }

    protected boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    protected boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    protected boolean onActionEvent(MotionEvent event) {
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

    protected boolean onShowPress(MotionEvent e) {
        return false;
    }

    protected void onLongPress(MotionEvent e) {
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

    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    protected void onFlingEvent(MotionEvent e1, MotionEvent e2, boolean flingVertical) {
    }

    /**
     * Returning true takes the two-finger scale; only then onScale and onScaleEnd follow.
     */
    protected boolean onScaleBegin() {
        return false;
    }

    protected void onScale(float scaleFactor) {
    }

    protected void onScaleEnd() {
    }
}
