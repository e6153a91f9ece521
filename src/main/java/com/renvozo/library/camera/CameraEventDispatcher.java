/*
 * Fans out camera, preview, lifecycle, layout and touch events to every CameraComponent and to the
 * optional callbacks taken from an MTCamera.Builder. Apart from onScale, each override first calls
 * the CameraEventHandler superclass, then walks the component list in its stored order, then calls
 * the matching builder callback when one applies and is non-null. Components therefore see an
 * event before the external callback does, except in onCreateView, where the gesture listener goes
 * first. Boolean gesture hooks combine every receiver's answer with a non-short-circuit OR. Scale
 * steps reach only components that accepted the scale begin.
 */
package com.renvozo.library.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.view.MotionEvent;

import com.renvozo.library.camera.basecamera.AbsCameraInfo;
import com.renvozo.library.camera.util.MTGestureDetector;

import java.util.List;

/**
 * 管理预览过程中的{@link CameraComponent}的播发事件
 */
class CameraEventDispatcher extends com.renvozo.library.camera.CameraEventHandler {
    /**
     * Refers to the same list object as the builder's components field rather than a copy, so
     * changes made later through that list are seen here. It must be non-null, because every
     * dispatch loop iterates it without a check, and its order is the notification order.
     */
    private List<CameraComponent> listeners;

    /**
     * Each callback field may be null; every use in this class sits behind a null check, unlike
     * the component list.
     */
    private MTCamera.StateListener cameraCallback;
    private MTCamera.TakePictureCallback pictureCallback;
    private MTCamera.GestureListener gestureListener;
    private MTCamera.ZoomCallback zoomCallback;
    private MTCamera.ShutterCallback recordCallback;
    private MTCamera.FocusCallback stateCallback;
    private MTCamera.PreviewFrameCallback frameCallback;
    private MTCamera.SecurityCallback securityCallback;

    /**
     * The superclass constructor runs first with the same delegate and builder, so all fields of
     * this class are still null while it executes; they are filled only afterwards.
     */
    public CameraEventDispatcher(com.renvozo.library.camera.basecamera.CameraDelegate cameraDelegate,
                                 MTCamera.Builder caller) {
        super(cameraDelegate, caller);

        listeners = caller.components;
        cameraCallback = caller.cameraCallback;
        pictureCallback = caller.pictureCallback;
        frameCallback = caller.previewFrameCallback;
        gestureListener = caller.gestureListener;
        zoomCallback = caller.zoomCallback;
        // The builder's focusCallback is held as stateCallback and its shutterCallback as
        // recordCallback; the field names differ, but each maps to exactly one builder field.
        stateCallback = caller.focusCallback;
        recordCallback = caller.shutterCallback;
        securityCallback = caller.securityCallback;
    }

    /**
     * Activity-style lifecycle hooks give components getSession() rather than this dispatcher, and
     * no builder callback hears about them.
     */
    @Override
    protected void onPauseListeners() {
        super.onPauseListeners();
        for (CameraComponent listener : listeners) {
            listener.onPause(getSession());
        }
    }

    @Override
    protected void onResumeListeners() {
        super.onResumeListeners();
        for (CameraComponent listener : listeners) {
            listener.onResume(getSession());
        }
    }

    /**
     * Besides the components, only the preview frame callback is told that the camera is being
     * opened; the state listener is not told.
     */
    @Override
    protected void onOpenCamera() {
        super.onOpenCamera();

        for (CameraComponent listener : listeners) {
            listener.onOpenCamera();
        }
        if (frameCallback != null) {
            frameCallback.onOpenCamera();
        }
    }

    /**
     * On close, components and then the security callback are notified; the state listener learns
     * of closing through onCameraClosed instead.
     */
    @Override
    protected void onCloseCamera() {
        super.onCloseCamera();

        for (CameraComponent listener : listeners) {
            listener.onCloseCamera();
        }
        if (securityCallback != null) {
            securityCallback.onCloseCamera();
        }
    }

    /**
     * Components get only this dispatcher. The state listener also gets getCameraInfo(), which is
     * evaluated only after every component has returned.
     */
    @Override
    protected void onEnterPreview() {
        super.onEnterPreview();
        for (CameraComponent listener : listeners) {
            listener.onEnterPreview(this);
        }
        if (cameraCallback != null) {
            cameraCallback.onEnterPreview(this, getCameraInfo());
        }
    }

    @Override
    protected void onExitPreview() {
        super.onExitPreview();
        for (CameraComponent listener : listeners) {
            listener.onExitPreview(this);
        }
        if (cameraCallback != null) {
            cameraCallback.onExitPreview(this, getCameraInfo());
        }
    }

    /**
     * The zoom value is passed on unchanged, first to components and then to the zoom callback;
     * onZoomEnd below follows the same order.
     */
    @Override
    protected void onZoomStart(int zoom) {
        super.onZoomStart(zoom);
        for (CameraComponent listener : listeners) {
            listener.onZoomStart(zoom);
        }
        if (zoomCallback != null) {
            zoomCallback.onZoomStart(zoom);
        }
    }

    @Override
    protected void onZoomEnd(int zoom) {
        super.onZoomEnd(zoom);
        for (CameraComponent listener : listeners) {
            listener.onZoomEnd(zoom);
        }
        if (zoomCallback != null) {
            zoomCallback.onZoomEnd(zoom);
        }
    }

    /**
     * The BaseCamera argument reaches only super. Components and the state listener receive this
     * dispatcher in its place, the same as in the stopped, closed and released hooks below.
     */
    @Override
    public void onCameraStarted(com.renvozo.library.camera.basecamera.BaseCamera camera) {
        super.onCameraStarted(camera);
        for (CameraComponent listener : listeners) {
            listener.onCameraStarted(this);
        }
        if (cameraCallback != null) {
            cameraCallback.onCameraStarted(this, getCameraInfo());
        }
    }

    @Override
    public void onCameraStopped(com.renvozo.library.camera.basecamera.BaseCamera camera) {
        super.onCameraStopped(camera);
        for (CameraComponent listener : listeners) {
            listener.onCameraStopped(this);
        }
        if (cameraCallback != null) {
            cameraCallback.onCameraStopped(this, getCameraInfo());
        }
    }

    @Override
    public void onCameraClosed(com.renvozo.library.camera.basecamera.BaseCamera camera) {
        super.onCameraClosed(camera);
        for (CameraComponent listener : listeners) {
            listener.onCameraClosed(this);
        }
        if (cameraCallback != null) {
            cameraCallback.onCameraClosed(this, getCameraInfo());
        }
    }

    @Override
    public void onCameraReleased(com.renvozo.library.camera.basecamera.BaseCamera camera) {
        super.onCameraReleased(camera);
        for (CameraComponent listener : listeners) {
            listener.onCameraReleased(this);
        }
        if (cameraCallback != null) {
            cameraCallback.onCameraReleased(this, getCameraInfo());
        }
    }

    /**
     * Delivered as afterCameraOpened. This is separate from onCameraOpened further down, which
     * carries the opened camera's info object.
     */
    @Override
    public void onCameraOpenedListeners(com.renvozo.library.camera.basecamera.BaseCamera camera) {
        super.onCameraOpenedListeners(camera);
        for (CameraComponent listener : listeners) {
            listener.afterCameraOpened(this);
        }
        if (cameraCallback != null) {
            cameraCallback.afterCameraOpened(this, getCameraInfo());
        }
    }

    /**
     * The luxury and stable flags are used only by super; components and the state listener
     * receive only the ratio.
     */
    @Override
    protected void onAspectRatioChanging(@NonNull MTCamera.AspectRatio aspectRatio,
                                         boolean luxury,
                                         boolean stable) {
        super.onAspectRatioChanging(aspectRatio, luxury, stable);
        for (CameraComponent listener : listeners) {
            listener.onAspectRatioChanging(aspectRatio);
        }
        if (cameraCallback != null) {
            cameraCallback.onAspectRatioChanging(aspectRatio);
        }
    }

    @Override
    protected void onAspectRatioChanged(@NonNull MTCamera.AspectRatio aspectRatio) {
        super.onAspectRatioChanged(aspectRatio);
        for (CameraComponent listener : listeners) {
            listener.onAspectRatioChanged(aspectRatio);
        }
        if (cameraCallback != null) {
            cameraCallback.onAspectRatioChanged(aspectRatio);
        }
    }

    /**
     * Preview size selection, like the size change below, goes to components only; no builder
     * callback is told.
     */
    @Override
    protected void onPreviewSizeSelected(MTCamera.CameraSize size) {
        super.onPreviewSizeSelected(size);
        for (CameraComponent listener : listeners) {
            listener.onPreviewSizeSelected(size);
        }
    }

    /**
     * The same programs list instance goes to super, to each component and then to the security
     * callback, in that order.
     */
    @Override
    protected void onSecurityProgramsChanged(@NonNull List<MTCamera.SecurityProgram> programs) {
        super.onSecurityProgramsChanged(programs);
        for (CameraComponent listener : listeners) {
            listener.onSecurityProgramsChanged(programs);
        }
        if (securityCallback != null) {
            securityCallback.onSecurityProgramsChanged(programs);
        }
    }

    @Override
    protected void onPreviewSizeChanged(MTCamera.CameraSize size) {
        super.onPreviewSizeChanged(size);
        for (CameraComponent listener : listeners) {
            listener.onPreviewSizeChanged(size);
        }
    }

    /**
     * Flash mode changes, like focus mode changes below, skip the components and reach only the
     * state listener.
     */
    @Override
    public void onFlashModeChanged(@NonNull MTCamera.FlashMode flashMode) {
        super.onFlashModeChanged(flashMode);
        if (cameraCallback != null) {
            cameraCallback.onFlashModeChanged(flashMode);
        }
    }

    @Override
    public void onFocusModeChanged(@NonNull MTCamera.FocusMode focusMode) {
        super.onFocusModeChanged(focusMode);
        if (cameraCallback != null) {
            cameraCallback.onFocusModeChanged(focusMode);
        }
    }

    /**
     * Focus events reach the focus callback (stateCallback) with the current camera info, and
     * reach components with only this dispatcher.
     */
    @Override
    public void onFocusStart() {
        super.onFocusStart();
        for (CameraComponent listener : listeners) {
            listener.onFocusStart(this);
        }
        if (stateCallback != null) {
            stateCallback.onFocusStart(this, getCameraInfo());
        }
    }

    /**
     * Components learn of a focus end through onFocusFailed, while the focus callback gets
     * onFocusEnd; a successful lock arrives separately through onFocusLocked.
     */
    @Override
    public void onFocusEnd() {
        super.onFocusEnd();
        for (CameraComponent listener : listeners) {
            listener.onFocusFailed(this);
        }
        if (stateCallback != null) {
            stateCallback.onFocusEnd(this, getCameraInfo());
        }
    }

    /**
     * A focus lock is reported to components as onFocusSuccess.
     */
    @Override
    public void onFocusLocked() {
        super.onFocusLocked();
        for (CameraComponent listener : listeners) {
            listener.onFocusSuccess(this);
        }
        if (stateCallback != null) {
            stateCallback.onFocusLocked(this, getCameraInfo());
        }
    }

    @Override
    public void onFocusCancel() {
        super.onFocusCancel();
        for (CameraComponent listener : listeners) {
            listener.onFocusCanceled(this);
        }
        if (stateCallback != null) {
            stateCallback.onFocusCancel(this, getCameraInfo());
        }
    }

    /**
     * The shutter event goes only to the shutter callback; components are not told.
     */
    @Override
    public void onShutterCallback() {
        super.onShutterCallback();
        if (recordCallback != null) {
            recordCallback.onShutter();
        }
    }

    /**
     * Preview lifecycle events are sent to the picture callback, not the state listener, together
     * with the current camera info.
     */
    @Override
    public void onPreviewReleased() {
        super.onPreviewReleased();
        for (CameraComponent listener : listeners) {
            listener.onPreviewReleased(this);
        }
        if (pictureCallback != null) {
            pictureCallback.onPreviewReleased(this, getCameraInfo());
        }
    }

    @Override
    public void onPreviewStarted() {
        super.onPreviewStarted();
        for (CameraComponent listener : listeners) {
            listener.onPreviewStarted(this);
        }
        if (pictureCallback != null) {
            pictureCallback.onPreviewStarted(this, getCameraInfo());
        }
    }

    @Override
    public void onPreviewStopped() {
        super.onPreviewStopped();
        for (CameraComponent listener : listeners) {
            listener.onPreviewStopped(this);
        }
        if (pictureCallback != null) {
            pictureCallback.onPreviewStopped(this, getCameraInfo());
        }
    }

    /**
     * The same PictureData object goes to super, to every component and then to the picture
     * callback.
     */
    @Override
    public void onPictureTaken(MTCamera.PictureData data) {
        super.onPictureTaken(data);
        // These checks run only when Java assertions are enabled, and only after super has already
        // received the data. Otherwise a picture with null bytes, ratio or crop rect reaches the
        // receivers unchecked.
        assert data.data != null : "Jpeg picture data must not be null on jpeg picture taken.";
        assert data.aspectRatio != null : "Jpeg picture ratio must not be null on jpeg picture taken.";
        assert data.cropRect != null : "Jpeg picture crop rect must not be null on jpeg picture taken.";
        for (CameraComponent listener : listeners) {
            listener.onPictureTaken(this, data);
        }
        if (pictureCallback != null) {
            pictureCallback.onPictureTaken(this, getCameraInfo(), data);
        }
    }

    /**
     * Marked as worker-thread code, so each component's and the frame callback's handler also runs
     * off the UI thread and must not touch views directly. One byte array is shared by super,
     * every component and the frame callback.
     */
    @WorkerThread
    @Override
    public void onPreviewFrame(byte[] previewFrame) {
        super.onPreviewFrame(previewFrame);
        for (CameraComponent listener : listeners) {
            listener.onPreviewFrame(previewFrame);
        }
        if (frameCallback != null) {
            // Camera info is looked up only when a frame callback exists, so frames with no
            // callback skip the lookup.
            MTCamera.FocusSettings info = getCameraInfo();
            frameCallback.onPreviewFrame(this, info, previewFrame);
        }
    }

    /**
     * The gesture listener receives the camera layout before any component does, the reverse of
     * the usual order. Components get getSession() rather than the session argument.
     */
    @Override
    protected void onCreateView(@NonNull com.renvozo.library.camera.CameraSession session,
                                @NonNull MTCameraLayout cameraView,
                                Bundle savedInstanceState) {
        super.onCreateView(session, cameraView, savedInstanceState);
        if (gestureListener != null) {
            gestureListener.onCreateView(cameraView);
        }
        for (CameraComponent listener : listeners) {
            listener.onViewCreated(getSession(), cameraView, savedInstanceState);
        }
    }

    /**
     * Layout hooks drop the layout view and pass only the preview region and camera region to
     * components; the same holds for onLayoutUpdated and onLayoutNotified.
     */
    @Override
    public void onLayoutChanged(MTCameraLayout cameraView,
                                Rect cameraPreviewRegion,
                                Rect cameraRegion) {
        super.onLayoutChanged(cameraView, cameraPreviewRegion, cameraRegion);
        for (CameraComponent listener : listeners) {
            listener.onLayoutChanged(cameraPreviewRegion, cameraRegion);
        }
    }

    @Override
    public void onLayoutUpdated(MTCameraLayout cameraView,
                                Rect cameraPreviewRegion,
                                Rect cameraRegion) {
        super.onLayoutUpdated(cameraView, cameraPreviewRegion, cameraRegion);
        for (CameraComponent listener : listeners) {
            listener.onLayoutUpdated(cameraPreviewRegion, cameraRegion);
        }
    }

    @Override
    public void onLayoutNotified(MTCameraLayout cameraView,
                                 Rect cameraPreviewRegion,
                                 Rect cameraRegion) {
        super.onLayoutNotified(cameraView, cameraPreviewRegion, cameraRegion);
        for (CameraComponent listener : listeners) {
            listener.onLayoutNotified(cameraPreviewRegion, cameraRegion);
        }
    }

    /**
     * Permission results go to components only, and the same arrays are passed to each of them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (CameraComponent listener : listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStartListeners() {
        super.onStartListeners();
        for (CameraComponent listener : listeners) {
            listener.onStart(getSession());
        }
    }

    /**
     * Signals the start of an open attempt to components only, with the session.
     */
    @Override
    public void onCameraOpenStart() {
        super.onCameraOpenStart();
        for (CameraComponent listener : listeners) {
            listener.onCameraOpenStart(getSession());
        }
    }

    @Override
    public void onStopListeners() {
        super.onStopListeners();
        for (CameraComponent listener : listeners) {
            listener.onStop(getSession());
        }
    }

    @Override
    public void onRestartListeners() {
        super.onRestartListeners();
        for (CameraComponent listener : listeners) {
            listener.onRestart(getSession());
        }
    }

    /**
     * Components receive getSession() after super has handled the session argument, not the
     * argument itself.
     */
    @Override
    protected void onCreate(com.renvozo.library.camera.CameraSession session, @Nullable Bundle savedInstanceState) {
        super.onCreate(session, savedInstanceState);
        for (CameraComponent listener : listeners) {
            listener.onCreate(getSession(), savedInstanceState);
        }
    }

    /**
     * Super and all components write into the same Bundle, so a key written by a later component
     * replaces the same key written by an earlier one or by super.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        for (CameraComponent listener : listeners) {
            listener.onSaveInstanceState(getSession(), outState);
        }
    }

    @Override
    public void onDestroyListeners() {
        super.onDestroyListeners();
        for (CameraComponent listener : listeners) {
            listener.onDestroy(getSession());
        }
    }

    /**
     * Errors go to components only; the state listener hears only about open failures, through the
     * method below.
     */
    @Override
    public void onCameraError(MTCamera.CameraError c) {
        super.onCameraError(c);
        for (CameraComponent listener : listeners) {
            listener.onCameraError(this, c);
        }
    }

    /**
     * Open failures reach components and then the state listener, which gets the error but no
     * camera info.
     */
    @Override
    public void onCameraOpenFailed(com.renvozo.library.camera.basecamera.BaseCamera camera, @NonNull MTCamera.CameraError error) {
        super.onCameraOpenFailed(camera, error);
        for (CameraComponent listener : listeners) {
            listener.onCameraOpenFailed(this, error);
        }
        if (cameraCallback != null) {
            cameraCallback.onCameraOpenFailed(this, error);
        }
    }

    /**
     * Receivers get the cameraInfo argument directly instead of getCameraInfo().
     */
    @Override
    public void onCameraOpened(com.renvozo.library.camera.basecamera.BaseCamera camera, @NonNull AbsCameraInfo cameraInfo) {
        super.onCameraOpened(camera, cameraInfo);

        // These checks run only with Java assertions enabled. They state that an opened camera
        // reports a flash mode, a focus mode, a preview ratio and a preview size.
        assert cameraInfo.getFlashMode() != null : "Current flash mode must not be null on camera opened.";
        assert cameraInfo.getFocusMode() != null : "Current focus mode must not be null on camera opened.";
        assert cameraInfo.getPreviewRatio() != null : "Current preview ratio must not be null on camera opened.";
        assert cameraInfo.getPreviewSize() != null : "Current preview size must not be null on camera opened.";

        for (CameraComponent listener : listeners) {
            listener.onCameraOpened(this, cameraInfo);
        }
        if (cameraCallback != null) {
            cameraCallback.onCameraOpened(this, cameraInfo);
        }
    }

    /**
     * The |= operator does not short-circuit, so every component and the gesture listener see the
     * event even after one of them has consumed it. The result is true if super or any receiver
     * returned true. Example: super false, first component true, second false, listener false
     * gives true, and all four were called.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean superResult = super.onTouchEvent(event);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onTouchEvent(event);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onTouchEvent(event);
        }
        return superResult;
    }

    /**
     * Only components are consulted here; the gesture listener never receives action events.
     */
    @Override
    public boolean onActionEvent(MotionEvent event) {
        boolean superResult = super.onActionEvent(event);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onActionEvent(event);
        }
        return superResult;
    }

    @Override
    public boolean onDownEvent(MotionEvent event) {
        boolean superResult = super.onDownEvent(event);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onDownEvent(event);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onDownEvent(event);
        }
        return superResult;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        boolean superResult = super.onMajorFingerDown(event);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onMajorFingerDown(event);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onMajorFingerDown(event);
        }
        return superResult;
    }

    @Override
    public boolean onMultiTouchEvent(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
        boolean superResult = super.onMultiTouchEvent(e1, e2, e3);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onMultiTouchEvent(e1, e2, e3);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onMultiTouchEvent(e1, e2, e3);
        }
        return superResult;
    }

    /**
     * Each component's answer is stored on that component through setScaling, and this flag
     * decides whether onScale and onScaleEnd reach it. A component that returns false is still
     * asked, but later scale steps skip it. The overall result is true if super, any component or
     * the gesture listener accepted.
     */
    @Override
    public boolean onScaleBegin(MTGestureDetector detector) {
        boolean superResult = super.onScaleBegin(detector);
        for (CameraComponent listener : listeners) {
            boolean canScale = listener.onScaleBegin();
            listener.setScaling(canScale);
            superResult |= canScale;
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onScaleBegin(detector);
        }
        return superResult;
    }

    /**
     * Unlike every other override, it does not call super and always returns true, whatever the
     * receivers do. The scale factor is read once and shared by all accepting components, while
     * the gesture listener gets the detector itself.
     */
    @Override
    public boolean onScale(MTGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        // only components that accepted the scale begin receive the scale factor
        for (CameraComponent listener : listeners) {
            if (listener.isScaling()) {
                listener.onScale(scaleFactor);
            }
        }
        if (gestureListener != null) {
            gestureListener.onScale(detector);
        }
        return true;
    }

    /**
     * Ends the gesture only for components flagged in onScaleBegin; the gesture listener, if
     * present, is always told.
     */
    @Override
    public void onScaleEnd(MTGestureDetector detector) {
        super.onScaleEnd(detector);
        for (CameraComponent listener : listeners) {
            if (listener.isScaling()) {
                listener.onScaleEnd();
            }
        }
        if (gestureListener != null) {
            gestureListener.onScaleEnd(detector);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean superResult = super.onScroll(e1, e2, distanceX, distanceY);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onScroll(e1, e2, distanceX, distanceY);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onScroll(e1, e2, distanceX, distanceY);
        }
        return superResult;
    }

    /**
     * Delivered to receivers as onScrollGesture, a separate hook from the onScroll hook above.
     */
    @Override
    public boolean onScrollListeners(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean superResult = super.onScrollListeners(e1, e2, distanceX, distanceY);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onScrollGesture(e1, e2, distanceX, distanceY);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onScrollGesture(e1, e2, distanceX, distanceY);
        }
        return superResult;
    }

    @Override
    public boolean onScrollEvent(MotionEvent e1, MotionEvent e2) {
        boolean superResult = super.onScrollEvent(e1, e2);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onScrollEvent(e1, e2);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onScrollEvent(e1, e2);
        }
        return superResult;
    }

    @Override
    public boolean onPinchGesture(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean superResult = super.onPinchGesture(e1, e2, velocityX, velocityY);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onPinchGesture(e1, e2, velocityX, velocityY);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onPinchGesture(e1, e2, velocityX, velocityY);
        }
        return superResult;
    }

    @Override
    public boolean onFlingGesture(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean superResult = super.onFlingGesture(e1, e2, velocityX, velocityY);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onFlingGesture(e1, e2, velocityX, velocityY);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onFlingGesture(e1, e2, velocityX, velocityY);
        }
        return superResult;
    }

    @Override
    public boolean onTapGesture(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean superResult = super.onTapGesture(e1, e2, velocityX, velocityY);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onTapGesture(e1, e2, velocityX, velocityY);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onTapGesture(e1, e2, velocityX, velocityY);
        }
        return superResult;
    }

    @Override
    public boolean onDragEvent(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean superResult = super.onDragEvent(e1, e2, velocityX, velocityY);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onDragEvent(e1, e2, velocityX, velocityY);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onDragEvent(e1, e2, velocityX, velocityY);
        }
        return superResult;
    }

    /**
     * Delivered to receivers as onFling, whereas onFlingGesture above maps to their
     * onFlingGesture.
     */
    @Override
    public boolean onFlingListeners(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean superResult = super.onFlingListeners(e1, e2, velocityX, velocityY);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onFling(e1, e2, velocityX, velocityY);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onFling(e1, e2, velocityX, velocityY);
        }
        return superResult;
    }

    /**
     * This hook has no result, so nothing the receivers might return is collected, and every
     * receiver is always called.
     */
    @Override
    public void onFlingEvent(MotionEvent e1, MotionEvent e2, boolean flingVertical) {
        super.onFlingEvent(e1, e2, flingVertical);
        for (CameraComponent listener : listeners) {
            listener.onFlingEvent(e1, e2, flingVertical);
        }
        if (gestureListener != null) {
            gestureListener.onFlingEvent(e1, e2, flingVertical);
        }
    }

    /**
     * Returns nothing, so no receiver can consume a long press; all of them are called.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        for (CameraComponent listener : listeners) {
            listener.onLongPress(e);
        }
        if (gestureListener != null) {
            gestureListener.onLongPress(e);
        }
    }

    @Override
    public boolean onShowPress(MotionEvent e) {
        boolean superResult = super.onShowPress(e);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onShowPress(e);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onShowPress(e);
        }
        return superResult;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        boolean superResult = super.onDoubleTapEvent(e);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onDoubleTapEvent(e);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onDoubleTapEvent(e);
        }
        return superResult;
    }

    /**
     * The focus point is passed on exactly as received, to components first and then to the
     * gesture listener.
     */
    @Override
    public void onSingleTapUp(PointF focusPoint, MotionEvent e) {
        super.onSingleTapUp(focusPoint, e);
        for (CameraComponent listener : listeners) {
            listener.onSingleTapUp(focusPoint, e);
        }

        if (gestureListener != null) {
            gestureListener.onSingleTapUp(focusPoint, e);
        }
    }

    @Override
    public boolean onSingleTap(MotionEvent e) {
        boolean superResult = super.onSingleTap(e);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onSingleTap(e);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onSingleTap(e);
        }
        return superResult;
    }

    /**
     * Same OR rule as the other boolean hooks: every receiver runs, and any single true makes the
     * result true.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        boolean superResult = super.onDoubleTap(e);
        for (CameraComponent listener : listeners) {
            superResult |= listener.onDoubleTap(e);
        }
        if (gestureListener != null) {
            superResult |= gestureListener.onDoubleTap(e);
        }
        return superResult;
    }
}
