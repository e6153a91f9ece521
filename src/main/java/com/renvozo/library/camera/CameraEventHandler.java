package com.renvozo.library.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.camera.basecamera.AbsCameraInfo;
import com.renvozo.library.camera.basecamera.BaseCamera;
import com.renvozo.library.camera.basecamera.CameraDelegate;
import com.renvozo.library.camera.component.ar.ArComponent;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.DisplayRotationUtil;
import com.renvozo.library.camera.util.ExifOrientationUtil;
import com.renvozo.library.camera.util.MTGestureDetector;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera: drives the back end through the page lifecycle, sizes the preview in the camera
 * layout and turns the back end's and the layout's events into the hooks below, which
 * {@link CameraEventDispatcher} hands on to the components and callbacks.
 */
abstract class CameraEventHandler extends MTCamera implements CameraDelegate.Callback,
        MTCameraLayout.Callback, MTGestureDetector.Listener, SurfaceHolder.Callback {

    private static final String TAG = "MTCamera";
    private static final long OPEN_TIMEOUT = 3000L;

    private final CameraDelegate cameraDelegate;
    private final Builder builder;
    private final List<CameraComponent> components;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CameraSession session;
    private MTCameraLayout cameraLayout;
    private MTGestureDetector gestureDetector;
    private OrientationEventListener orientationListener;
    private final List<SecurityProgram> securityPrograms = new ArrayList<>();

    private PreviewParams previewParams;
    private SurfaceHolder surfaceHolder;
    @Nullable
    private Facing requestedFacing;
    private volatile int deviceOrientation;
    private boolean started;
    private boolean startedOnce;
    private boolean opening;
    private boolean switching;
    private volatile boolean previewing;
    private volatile boolean takingPicture;
    private volatile boolean firstFrameArrived;

    CameraEventHandler(@NonNull CameraDelegate cameraDelegate, @NonNull Builder caller) {
        this.cameraDelegate = cameraDelegate;
        this.builder = caller;
        this.components = caller.components;
        this.previewParams = caller.cameraConfig.configPreviewParams(new PreviewParams()).copy();
        cameraDelegate.addCallback(this);
    }

    // ---------------------------------------------------------------- state

    @Nullable
    public FocusSettings getCameraInfo() {
        return cameraDelegate.getOpenedCameraInfo();
    }

    protected CameraSession getSession() {
        return session;
    }

    private Context getContext() {
        return session != null ? session.getContext() : builder.getContext();
    }

    @Override
    public int getDeviceOrientation() {
        return deviceOrientation;
    }

    @Nullable
    @Override
    public <T extends CameraComponent> T findComponent(@NonNull Class<T> clazz) {
        for (CameraComponent component : components) {
            if (clazz.isInstance(component)) {
                return clazz.cast(component);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- page lifecycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        session = new CameraSession(builder.fragment, builder.activity);
        for (CameraComponent component : components) {
            component.attach(this, session);
        }
        readSecurityPrograms();
        onCreate(session, savedInstanceState);
        if (!securityPrograms.isEmpty()) {
            onSecurityProgramsChanged(new ArrayList<>(securityPrograms));
        }
    }

    protected void onCreate(CameraSession session, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        session.setRootView(view);
        cameraLayout = (MTCameraLayout) view.findViewById(builder.cameraLayoutId);
        Context context = view.getContext();
        if (builder.previewClass == SurfaceHolder.class) {
            SurfaceView surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(this);
            cameraLayout.addPreviewView(surfaceView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (CameraComponent component : components) {
            component.setCameraLayout(cameraLayout);
        }
        gestureDetector = new MTGestureDetector(context, this);
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                int quantized = ((orientation + 45) / 90 % 4) * 90;
                if (quantized != deviceOrientation) {
                    deviceOrientation = quantized;
                    for (CameraComponent component : components) {
                        component.onOrientationChanged(quantized);
                    }
                }
            }
        };
        onCreateView(session, cameraLayout, savedInstanceState);
        cameraLayout.setCallback(this);
        cameraLayout.setPreviewParams(previewParams);
    }

    protected void onCreateView(@NonNull CameraSession session, @NonNull MTCameraLayout cameraView,
                                Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        started = true;
        if (orientationListener != null) {
            orientationListener.enable();
        }
        if (startedOnce) {
            onRestartListeners();
        }
        startedOnce = true;
        onStartListeners();
        if (hasCameraPermission()) {
            openCamera();
        }
    }

    @Override
    public void onResume() {
        onResumeListeners();
    }

    @Override
    public void onPause() {
        onPauseListeners();
    }

    @Override
    public void onStop() {
        started = false;
        if (orientationListener != null) {
            orientationListener.disable();
        }
        closeCamera();
        onStopListeners();
    }

    @Override
    public void onDestroy() {
        onDestroyListeners();
        cameraDelegate.release();
        if (cameraDelegate instanceof BaseCamera) {
            onCameraReleased((BaseCamera) cameraDelegate);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED
                    && started && !opening && !cameraDelegate.isOpened()) {
                openCamera();
            }
        }
    }

    protected void onStartListeners() {
    }

    protected void onRestartListeners() {
    }

    protected void onResumeListeners() {
    }

    protected void onPauseListeners() {
    }

    protected void onStopListeners() {
    }

    protected void onDestroyListeners() {
    }

    // ---------------------------------------------------------------- opening and closing

    private boolean hasCameraPermission() {
        Context context = getContext();
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void openCamera() {
        String frontId = cameraDelegate.getFrontCameraId();
        String backId = cameraDelegate.getBackCameraId();
        Facing facing = requestedFacing != null ? requestedFacing
                : builder.cameraConfig.configFacing(backId != null, frontId != null);
        String cameraId = facing == Facing.FRONT ? frontId : backId;
        if (cameraId == null) {
            cameraId = frontId != null ? frontId : backId;
        }
        if (cameraId == null) {
            CameraLog.error(TAG, "No camera to open.");
            onCameraOpenFailed((BaseCamera) cameraDelegate, CameraError.OPEN_CAMERA_ERROR);
            return;
        }
        opening = true;
        onOpenCamera();
        onCameraOpenStart();
        cameraDelegate.openCameraWithTimeout(cameraId, OPEN_TIMEOUT);
    }

    private void closeCamera() {
        if (cameraDelegate.isOpened()) {
            if (previewing) {
                cameraDelegate.stopPreview();
            }
            onCloseCamera();
            cameraDelegate.closeCamera();
        }
    }

    protected void onOpenCamera() {
    }

    public void onCameraOpenStart() {
    }

    protected void onCloseCamera() {
    }

    @Override
    public void onCameraOpened(@NonNull final BaseCamera camera, @NonNull AbsCameraInfo cameraInfo) {
        opening = false;
        if (!started) {
            cameraDelegate.closeCamera();
            return;
        }
        CameraConfig config = builder.cameraConfig;
        PreviewSize previewSize = config.configPreviewSize(cameraInfo);
        if (previewSize != null) {
            onPreviewSizeSelected(previewSize);
            cameraDelegate.setPreviewSize(previewSize);
            onPreviewSizeChanged(previewSize);
        }
        PictureSize pictureSize = config.configPictureSize(cameraInfo, previewSize);
        if (pictureSize != null) {
            cameraDelegate.setPictureSize(pictureSize);
        }
        FlashMode flashMode = config.configFlashMode(cameraInfo);
        if (flashMode != null && cameraInfo.getSupportedFlashModes().contains(flashMode)) {
            cameraDelegate.setFlashMode(flashMode);
        }
        FocusMode focusMode = config.configFocusMode(cameraInfo);
        if (focusMode != null && cameraInfo.getSupportedFocusModes().contains(focusMode)) {
            cameraDelegate.setFocusMode(focusMode);
        }
        Activity activity = session != null ? session.getActivity() : null;
        int displayOrientation = activity != null
                ? DisplayRotationUtil.getDisplayOrientation(cameraInfo, activity) : 90;
        cameraDelegate.setDisplayOrientation(displayOrientation);
        cameraInfo.setPreviewRatio(previewParams.aspectRatio);
        if (cameraLayout != null) {
            PreviewSize size = cameraInfo.getPreviewSize();
            if (size != null) {
                boolean swap = displayOrientation == 90 || displayOrientation == 270;
                cameraLayout.setPreviewSize(swap ? new CameraSize(size.height, size.width) : size);
            }
        }
        if (surfaceHolder != null) {
            cameraDelegate.setPreviewSurfaceHolder(surfaceHolder);
        }
        // After the opened camera has been handed to components and callbacks.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraDelegate.isOpened()) {
                    onCameraOpenedListeners(camera);
                }
            }
        });
    }

    public void onCameraOpenedListeners(BaseCamera camera) {
    }

    @Override
    public void onCameraOpenFailed(@NonNull BaseCamera camera, @NonNull CameraError error) {
        opening = false;
        CameraLog.error(TAG, "Failed to open camera: " + error);
        // A camera that can't be opened although the permission is granted is taken as blocked by
        // a security app.
        PermissionCallback permissionCallback = builder.permissionCallback;
        if (permissionCallback != null && error == CameraError.OPEN_CAMERA_ERROR) {
            List<SecurityProgram> installed = new ArrayList<>();
            Context context = getContext();
            if (context != null) {
                for (SecurityProgram program : securityPrograms) {
                    if (DisplayRotationUtil.isPackageInstalled(context, program.getPackageName())) {
                        installed.add(program);
                    }
                }
            }
            if (installed.isEmpty()) {
                permissionCallback.onPermissionDenied();
            } else {
                permissionCallback.onPermissionDeniedBySecurityPrograms(installed);
            }
        }
    }

    @Override
    public void onCameraClosed(@NonNull BaseCamera camera) {
        previewing = false;
        takingPicture = false;
        if (switching) {
            switching = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (started) {
                        openCamera();
                    }
                }
            });
        }
    }

    @Override
    public void onCameraError(@NonNull CameraError error) {
        CameraLog.error(TAG, "Camera error: " + error);
    }

    public void onCameraStarted(BaseCamera camera) {
    }

    public void onCameraStopped(BaseCamera camera) {
    }

    public void onCameraReleased(BaseCamera camera) {
    }

    // ---------------------------------------------------------------- preview

    @Override
    public void onPreviewReady() {
        if (started) {
            cameraDelegate.startPreview();
        }
    }

    @Override
    public void onPreviewStarted() {
        boolean firstStart = !previewing;
        previewing = true;
        firstFrameArrived = false;
        if (firstStart) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onEnterPreview();
                    onCameraStarted((BaseCamera) cameraDelegate);
                }
            });
        }
    }

    @Override
    public void onPreviewStopped() {
        previewing = false;
        onExitPreview();
        onCameraStopped((BaseCamera) cameraDelegate);
    }

    public void onPreviewReleased() {
    }

    protected void onEnterPreview() {
    }

    protected void onExitPreview() {
    }

    protected void onPreviewSizeSelected(CameraSize size) {
    }

    protected void onPreviewSizeChanged(CameraSize size) {
    }

    @Override
    public void onPreviewFrame(byte[] data) {
        if (!firstFrameArrived) {
            firstFrameArrived = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (CameraComponent component : components) {
                        component.onFirstFrameAvailable();
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------- pictures

    @Override
    public void takePicture(boolean playSound) {
        FocusSettings info = getCameraInfo();
        if (!previewing || takingPicture || info == null) {
            CameraLog.warn(TAG, "Can't take picture now.");
            return;
        }
        takingPicture = true;
        int rotation = DisplayRotationUtil.computeRotation(info, deviceOrientation);
        cameraDelegate.takePicture(rotation, previewParams.aspectRatio == AspectRatio.FULL_SCREEN, playSound);
    }

    @Override
    public void onBeforeTakePicture() {
        TakePictureCallback callback = builder.pictureCallback;
        if (callback != null) {
            callback.onBeforeTakePicture(this, getCameraInfo());
        }
    }

    @Override
    public void onTakePictureFailed() {
        takingPicture = false;
        TakePictureCallback callback = builder.pictureCallback;
        if (callback != null) {
            callback.onTakePictureFailed(this, getCameraInfo());
        }
    }

    @Override
    public void onAfterTakePicture() {
        takingPicture = false;
        TakePictureCallback callback = builder.pictureCallback;
        if (callback != null) {
            callback.onAfterTakePicture(this, getCameraInfo());
        }
        // Taking a picture stops the device's preview; it goes on while the page is shown.
        if (started && cameraDelegate.isOpened()) {
            cameraDelegate.startPreview();
        }
    }

    /**
     * Completes the picture with how it must be turned, mirrored and cropped to look as previewed.
     */
    @Override
    public void onPictureTaken(@NonNull PictureData data) {
        Context context = getContext();
        boolean front = isFrontFacing();
        data.orientation = ExifOrientationUtil.computeJpegRotation(context, data.data, front, 0);
        data.mirror = ExifOrientationUtil.shouldAutoMirror(context, front);
        data.cropRect = cameraLayout != null ? cameraLayout.getDisplayRectOnSurface() : null;
        data.aspectRatio = previewParams.aspectRatio;
    }

    @Override
    public void onShutterCallback() {
    }

    // ---------------------------------------------------------------- focus and settings

    @Override
    public void onFocusStart() {
    }

    @Override
    public void onFocusEnd() {
    }

    @Override
    public void onFocusLocked() {
    }

    @Override
    public void onFocusCancel() {
    }

    @Override
    public void onFlashModeChanged(@NonNull FlashMode flashMode) {
    }

    @Override
    public void onFocusModeChanged(@NonNull FocusMode focusMode) {
    }

    protected void onZoomStart(int zoom) {
    }

    protected void onZoomEnd(int zoom) {
    }

    protected void onSecurityProgramsChanged(@NonNull List<SecurityProgram> programs) {
    }

    @Override
    public void switchCamera() {
        FocusSettings info = getCameraInfo();
        if (info == null || switching || !cameraDelegate.isOpened()) {
            return;
        }
        Facing target = info.getFacing() == Facing.FRONT ? Facing.BACK : Facing.FRONT;
        String targetId = target == Facing.FRONT ? cameraDelegate.getFrontCameraId() : cameraDelegate.getBackCameraId();
        if (targetId == null) {
            return;
        }
        requestedFacing = target;
        switching = true;
        closeCamera();
    }

    @Override
    public boolean isFrontFacing() {
        FocusSettings info = getCameraInfo();
        return info != null && info.getFacing() == Facing.FRONT;
    }

    @Override
    public boolean isBackFacingCamera() {
        FocusSettings info = getCameraInfo();
        return info != null && info.getFacing() == Facing.BACK;
    }

    @Override
    public boolean isCameraOpened() {
        return cameraDelegate.isOpened();
    }

    @Override
    public boolean isPreviewing() {
        return previewing;
    }

    @Override
    public boolean isTakingPicture() {
        return takingPicture;
    }

    @Override
    public boolean isArMode() {
        return findComponent(ArComponent.class) != null;
    }

    @Override
    public boolean isFocusSupported() {
        FocusSettings info = getCameraInfo();
        return info != null && info.isFocusSupported();
    }

    @Override
    public void setFlashMode(@NonNull FlashMode flashMode) {
        if (cameraDelegate.isOpened()) {
            cameraDelegate.setFlashMode(flashMode);
        }
    }

    @Override
    public void setFocusMode(@NonNull FocusMode focusMode) {
        if (cameraDelegate.isOpened()) {
            cameraDelegate.setFocusMode(focusMode);
        }
    }

    @Override
    public void setExposure(int value) {
        if (cameraDelegate.isOpened()) {
            cameraDelegate.setExposureCompensation(value);
        }
    }

    @Override
    public boolean setZoom(int zoom) {
        return cameraDelegate.isOpened() && cameraDelegate.setZoom(zoom);
    }

    @Override
    public void autoFocus(@Nullable List<FocusArea> focusAreas, @Nullable List<FocusArea> meteringAreas) {
        if (previewing) {
            cameraDelegate.triggerFocus(focusAreas, meteringAreas);
        }
    }

    @Override
    public void setSurface(@NonNull SurfaceHolder holder) {
        surfaceHolder = holder;
        if (cameraDelegate.isOpened()) {
            cameraDelegate.setPreviewSurfaceHolder(holder);
        }
    }

    @Override
    public void releaseSurface(@NonNull SurfaceHolder holder) {
        if (surfaceHolder == holder) {
            surfaceHolder = null;
            if (cameraDelegate.isOpened()) {
                if (previewing) {
                    cameraDelegate.stopPreview();
                }
                cameraDelegate.setPreviewSurfaceHolder(null);
            }
            onPreviewReleased();
        }
    }

    @NonNull
    @Override
    public PreviewParams getPreviewParams() {
        return previewParams.copy();
    }

    @Override
    public void setPreviewParams(@NonNull PreviewParams params) {
        AspectRatio oldRatio = previewParams.aspectRatio;
        previewParams = params.copy();
        boolean ratioChanged = oldRatio != previewParams.aspectRatio;
        if (ratioChanged) {
            onAspectRatioChanging(previewParams.aspectRatio, false, false);
        }
        AbsCameraInfo info = cameraDelegate.getOpenedCameraInfo();
        if (info != null) {
            info.setPreviewRatio(previewParams.aspectRatio);
        }
        if (cameraLayout != null) {
            cameraLayout.setPreviewParams(previewParams);
        }
        if (ratioChanged) {
            onAspectRatioChanged(previewParams.aspectRatio);
        }
    }

    protected void onAspectRatioChanging(@NonNull AspectRatio aspectRatio, boolean luxury, boolean stable) {
    }

    protected void onAspectRatioChanged(@NonNull AspectRatio aspectRatio) {
    }

    // ---------------------------------------------------------------- surface

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setSurface(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        setSurface(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseSurface(holder);
    }

    // ---------------------------------------------------------------- layout and touches

    @Override
    public void onLayoutChanged(MTCameraLayout cameraView, Rect cameraPreviewRegion, Rect cameraRegion) {
    }

    public void onLayoutUpdated(MTCameraLayout cameraView, Rect cameraPreviewRegion, Rect cameraRegion) {
    }

    public void onLayoutNotified(MTCameraLayout cameraView, Rect cameraPreviewRegion, Rect cameraRegion) {
    }

    @Override
    public boolean onLayoutTouchEvent(MotionEvent event) {
        boolean handled = onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handled |= onMajorFingerDown(event);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handled |= onActionEvent(event);
        }
        if (gestureDetector != null) {
            handled |= gestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onActionEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDownEvent(MotionEvent event) {
        return false;
    }

    public boolean onMajorFingerDown(MotionEvent event) {
        return false;
    }

    public boolean onMultiTouchEvent(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
        return false;
    }

    @Override
    public boolean onScaleBegin(MTGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScale(MTGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(MTGestureDetector detector) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public boolean onScrollListeners(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public boolean onScrollEvent(MotionEvent e1, MotionEvent e2) {
        return false;
    }

    public boolean onPinchGesture(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public boolean onFlingGesture(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public boolean onTapGesture(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public boolean onDragEvent(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return onFlingListeners(e1, e2, velocityX, velocityY);
    }

    public boolean onFlingListeners(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onFlingEvent(MotionEvent e1, MotionEvent e2, boolean flingVertical) {
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onShowPress(MotionEvent e) {
        return false;
    }

    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    public void onSingleTapUp(PointF focusPoint, MotionEvent e) {
    }

    @Override
    public boolean onSingleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    // ---------------------------------------------------------------- security programs

    private void readSecurityPrograms() {
        Context context = getContext();
        if (builder.securityProgramsXml == 0 || context == null) {
            return;
        }
        try (XmlResourceParser parser = context.getResources().getXml(builder.securityProgramsXml)) {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "program".equals(parser.getName())) {
                    securityPrograms.add(new SecurityProgram(
                            parser.getAttributeValue(null, "packageName"),
                            parser.getAttributeValue(null, "shortPackageName"),
                            parser.getAttributeValue(null, "name"),
                            parser.getAttributeValue(null, "url")));
                }
                event = parser.next();
            }
        } catch (Exception e) {
            CameraLog.error(TAG, "Failed to read security programs: " + e.getMessage());
        }
    }
}
