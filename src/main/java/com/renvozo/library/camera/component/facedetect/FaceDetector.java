/*
 * Camera component that runs face detection on preview frames on its own worker thread and maps
 * the results into view coordinates. onPreviewFrame hands each frame to submitFrame, which queues
 * at most one message on DetectHandler. The handler calls detect() on the worker thread, which
 * runs the tracker, rescales face rects for the DetectCallback, and posts the FaceData to
 * FaceDataListeners on the main thread. Detection runs only while preview is started (running) and
 * not paused, and also needs detectAllowed set and skipDetect clear. An OrientationEventListener
 * snaps device orientation to multiples of 90. That orientation and the camera's sensor
 * orientation give displayRotation, which picks the EXIF orientation passed to the tracker.
 */
package com.renvozo.library.camera.component.facedetect;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntRange;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.WorkerThread;
import android.util.Log;
import android.view.OrientationEventListener;

import com.renvozo.core.facedetect.MTFaceTracker;
import com.renvozo.core.facedetect.MTFaceUtils;
import com.renvozo.core.types.FaceData;
import com.renvozo.library.camera.CameraComponent;
import com.renvozo.library.camera.CameraSession;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.util.CameraLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 人脸检测组件
 */
public class FaceDetector extends CameraComponent {
    private final List<FaceDataListener> listeners;
    /**
     * Gates frame submission together with running, paused and skipDetect. Atomic because it is
     * read on the camera callback thread and written from other threads.
     */
    private final AtomicBoolean detectAllowed = new AtomicBoolean(true);
    /**
     * Holds the same FaceData instance that detectFaces refills on each frame, so a caller of
     * getFaceData sees it change with later detections.
     */
    private final AtomicReference<FaceData> lastFaceData = new AtomicReference<>(null);
    private final AtomicBoolean skipDetect = new AtomicBoolean();
    /**
     * Reused for every mapping, so mapRectsToView must only run on the worker thread.
     */
    private final Matrix faceRectToViewTransform = new Matrix();
    private final RectF rectF = new RectF();
    private Handler mainHandler;
    private Context context;
    private HandlerThread detectThread;
    private Handler detectHandler;
    private MTFaceTracker tracker;
    private volatile MTCamera.FocusSettings cameraParams;
    private OrientationListener orientationListener;
    private DetectCallback listener;
    /**
     * Created once and reused across frames, so the tracker writes into the same object each time.
     */
    private FaceData faceData;
    private Rect viewRect = new Rect();
    private Rect previewRect;
    private List<Rect> faceRects;
    /**
     * Device orientation snapped to 0, 90, 180 or 270 by OrientationListener.
     */
    private volatile int deviceOrientation = 0;
    private volatile int displayRotation;
    private volatile boolean detectionEnabled;
    // -1 表示不限制人脸数量
    private volatile int maxFaceCount = -1;
    /**
     * Taken from Builder.setMaxFaces. It makes detectionEnabled true when positive.
     */
    private int faceCountHint;
    private boolean running, paused;
    private static volatile boolean sNeedInit = true;

    private FaceDetector(Builder builder) {
        mainHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
        faceCountHint = builder.maxFaces;
        // pause() is safe before onCreate here, because running is still false and stopTracking is
        // never reached.
        if (!builder.autoStart) {
            pause();
        }
        updateDetectionEnabled();
    }

    private void updateDisplayRotation(@NonNull MTCamera.FocusSettings params, int deviceOrientation) {
        int sensorRotation = params.getOrientation();
        // Device orientation is measured clockwise, so 90 and 270 swap to match the camera's
        // direction. The front camera is also mirrored. Example: device at 90 gives 270. For a
        // front sensor at 270, (360 - (270 + 270) % 360) % 360 = 180. For a back sensor at 90, (90
        // - 270 + 360) % 360 = 180.
        int rotation = deviceOrientation;
        switch (deviceOrientation) {
            case 90:
                rotation = 270;
                break;
            case 270:
                rotation = 90;
                break;
        }
        if (params.getFacing() == MTCamera.Facing.FRONT) {
            rotation = (360- (sensorRotation + rotation)%360)%360;
        } else {
            rotation = (sensorRotation - rotation + 360) % 360;
        }
        displayRotation = rotation;
    }

    /**
     * Rewrites each Rect of the list in place, from frame coordinates to view coordinates. Nothing
     * happens until onPreviewRectChanged has set previewRect.
     */
    private void mapRectsToView(List<Rect> list, int height, int width) {
        if (list == null || list.isEmpty() || previewRect == null) {
            return;
        }
        Matrix matrix = faceRectToViewTransform;
        matrix.reset();
        // Rotating by -deviceOrientation about the origin moves the rect into negative
        // coordinates. Each case translates it back into the positive quadrant, and for 0 no
        // translation is needed.
        matrix.setRotate(-deviceOrientation);
        switch (deviceOrientation) {
            case 90:
                matrix.postTranslate(0, height);
                break;
            case 180:
                matrix.postTranslate(width, height);
                break;
            case 270:
                matrix.postTranslate(width, 0);
                break;
        }
        // The scale divides the view size by the rotated frame size. The view size comes from
        // onDisplayRectChanged.
        float scaleY = (float) viewRect.height() / height;
        float scaleX = (float) viewRect.width() / width;
        //noinspection SuspiciousNameCombination
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(viewRect.left, viewRect.top);

        RectF rectF = this.rectF;
        for (Rect rect : list) {
            rectF.set(rect.left, rect.top, rect.right, rect.bottom);
            matrix.mapRect(rectF);
            // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel.
            rect.set((int) (rectF.left + 0.5f),
                     (int) (rectF.top + 0.5f),
                     (int) (rectF.right + 0.5f),
                     (int) (rectF.bottom + 0.5f));
        }
    }

    private FaceData detectFaces(byte[] data, int width, int height) {
        // Null until onCreate has obtained the tracker.
        if (tracker == null) {
            return null;
        }
        int displayRotation = this.displayRotation % 360;
        boolean firstCamera = cameraParams.getFacing() == MTCamera.Facing.BACK;
        int exifOrientation;
        // The back camera maps displayRotation straight to EXIF rotations. The front camera uses
        // the mirrored EXIF orientations. A value that is not a multiple of 90 falls back to
        // ORIENTATION_NORMAL for both.
        if (firstCamera) {
            switch (displayRotation) {
                case 0:
                default:
                    exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                    break;
                case 90:
                    exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                case 180:
                    exifOrientation = ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                case 270:
                    exifOrientation = ExifInterface.ORIENTATION_ROTATE_270;
                    break;
            }
        } else {
            switch (displayRotation) {
                case 0:
                    exifOrientation = ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                    break;
                case 90:
                    exifOrientation = ExifInterface.ORIENTATION_TRANSVERSE;
                    break;
                case 180:
                    exifOrientation = ExifInterface.ORIENTATION_FLIP_VERTICAL;
                    break;
                case 270:
                    exifOrientation = ExifInterface.ORIENTATION_TRANSPOSE;
                    break;
                default:
                    exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                    break;
            }
        }
        if (faceData == null) {
            faceData = new FaceData();
        }
        // The face limit is reapplied on every frame so that setMaxFaceCount takes effect on the
        // next detection.
        tracker.faceDetect_setMaxFaceCount(maxFaceCount);
        tracker.faceDetect_detect(data, width, height, 3, width, exifOrientation, faceData);
        // After tracking, the results are rotated by the same EXIF orientation so that face
        // coordinates follow the upright image.
        MTFaceUtils.rotateFaceDataByExifOrientation(faceData, exifOrientation);
        lastFaceData.set(faceData);
        return faceData;
    }

    private void updateDetectionEnabled() {
        // Enabled when the builder asked for faces or at least one FaceDataListener is registered.
        // It is only reported through isDetectionEnabled.
        detectionEnabled = faceCountHint > 0 || !listeners.isEmpty();
    }

    /**
     * Called when preview starts. The callback hears onDetectStart only if detection is not also
     * paused, because resume() announces it otherwise.
     */
    private void startDetection() {
        running = true;
        if (!paused && listener != null) {
            listener.onDetectStart();
        }
    }

    private void stopDetection() {
        running = false;
        if (!paused) {
            stopTracking();
            if (listener != null) {
                listener.onDetectStop();
            }
        }
    }

    private void stopTracking() {
        // Drops any queued frame and resets the face limit to unlimited before the tracker stops
        // tracking. The caller must make sure onCreate has run, since detectHandler and tracker
        // are used without null checks.
        detectHandler.removeMessages(0);
        tracker.faceDetect_setMaxFaceCount(-1);
        tracker.faceDetect_StopTracking();
    }

    private void releaseThread() {
        detectHandler.removeMessages(0);
        // Quitting the looper ends the worker after its current message. The interrupt makes a
        // detect() call that is in flight discard its result.
        detectThread.getLooper().quit();
        if (detectThread.isAlive() && !detectThread.isInterrupted()) {
            try {
                detectThread.interrupt();
            } catch (Exception e) {
                Log.e("MTFaceDetector", "mDetectThread.interrupt exception.", e);
            }
        }
    }

    @Override
    protected void onDisplayRectChanged(@NonNull Rect previewRect, @NonNull Rect renderRect) {
        super.onDisplayRectChanged(previewRect, renderRect);
        viewRect.set(previewRect);
    }

    @Override
    protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.FocusSettings params) {
        super.onCameraOpened(camera, params);
        cameraParams = params;
        updateDisplayRotation(params, deviceOrientation);
    }

    @Override
    protected void onStart(@NonNull CameraSession cameraSession) {
        super.onStart(cameraSession);
        // Orientation updates are delivered only between onStart and onStop.
        orientationListener.enable();
    }

    @Override
    protected void onCreate(@NonNull CameraSession cameraSession, @Nullable Bundle bundle) {
        super.onCreate(cameraSession, bundle);
        context = cameraSession.getContext();
        orientationListener = new OrientationListener(context);
        // The worker thread must be started before DetectHandler is built, because the handler
        // takes its looper.
        detectThread = new HandlerThread("MTFaceDetect");
        detectThread.start();
        detectHandler = new DetectHandler(this);
        if (tracker == null) {
            tracker = MTFaceTracker.instance();
        }
    }

    @Override
    protected void onViewCreated(@NonNull CameraSession cameraSession, @NonNull MTCameraLayout cameraLayout, Bundle bundle) {
        super.onViewCreated(cameraSession, cameraLayout, bundle);
        listener = (DetectCallback) cameraSession.findViewById(faceCountHint);
    }

    /**
     * 添加一个人脸数据监听器
     */
    public void addListener(FaceDataListener listener) {
        if (listener != null) {
            listeners.add(listener);
            updateDetectionEnabled();
        }
    }

    @Override
    protected void onPreviewFrame(byte[] data) {
        super.onPreviewFrame(data);
        // Any one of the four gates drops the frame. A frame whose preview size is unknown is also
        // dropped, with a warning.
        if (running && !paused && detectAllowed.get() && !skipDetect.get()) {
            MTCamera.FocusSettings params = getFocusSettings();
            if (params != null) {
                MTCamera.CameraSize size = params.getPreviewSize();
                if (size != null) {
                    submitFrame(data, size.width, size.height);
                } else {
                    CameraLog.warn("MTFaceDetector", "Preview size must not be null on set preview size.");
                }
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void submitFrame(byte[] data, int width, int height) {
        // Frames sent before onCreate, or after releaseThread has stopped the thread, are ignored.
        if (detectHandler != null && detectThread.isAlive()) {
            //为了保证实时性和回调一致性，最多只能有一个相应消息
            detectHandler.removeMessages(0);
            // Width and height travel in arg1 and arg2, and the frame array in obj, which is the
            // layout DetectHandler unpacks.
            Message msg = detectHandler.obtainMessage(0, width, height, data);
            msg.sendToTarget();
        }
    }

    /**
     * 在当前线程检测一帧, 通常只在DetectHandler中被调用.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public FaceData detect(byte[] data, int width, int height) {
        MTFaceTracker tracker = this.tracker;
        // Initialisation is retried on every frame until it succeeds once. The flag is static, so
        // one successful init is shared by all instances.
        if (sNeedInit) {
            if (!tracker.faceDetect_init(context)) {
                sNeedInit = true;// retry
            } else {
                sNeedInit = false;
            }
        }
        FaceData faceData = null;
        if (data != null) {
            faceData = detectFaces(data, width, height);
            // An interrupt from releaseThread discards the result, so the callback gets null
            // instead of a stale detection.
            if (Thread.currentThread().isInterrupted()) {
                faceData = null;
            }
            if (faceData != null) {
                faceRects = faceData.getFaceRectList();
                mapRectsToView(faceRects, width, height);// the width and height arguments are in fact set to swapped
                if (listener != null) {
                    listener.onFacesDetected(faceRects);
                }
            } else if (listener != null) {
                listener.onFacesDetected(null);
            }
            // The FaceData handed to listeners is the reused instance, so it may be refilled by a
            // later frame before or while the main thread reads it.
            final FaceData fd = faceData;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread, so FaceDataListener callbacks never run on the
                    // worker.
                    int n = listeners.size();
                    for (int i = 0; i < n; i++) {
                        listeners.get(i).onFaceDataUpdate(fd);
                    }
                }
            });
        }
        return faceData;
    }

    /**
     * 设置人脸检测的最大检测数量，-1 表示不限制。
     *
     * @param maxCount 需要检测的最大人脸数量
     */
    public void setMaxFaceCount(@IntRange(from = -1L)
                                        int maxCount) {
        // Read at the next detectFaces call. Values below -1 are excluded by the annotation only,
        // not checked here.
        maxFaceCount = maxCount;
    }

    @Override
    protected void onPreviewRectChanged(@NonNull Rect previewRect, @NonNull Rect renderRect) {
        this.previewRect = previewRect;
    }

    @Override
    protected void onPreviewStarted(@NonNull MTCamera camera) {
        super.onPreviewStarted(camera);
        startDetection();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setDetectAllowed(boolean detectAllowed) {
        if (detectHandler != null) {
            // Queued frames are discarded on both transitions. When disallowing, the clear happens
            // after the flag is set, so a frame queued between the two steps is also removed.
            if (detectAllowed) {
                detectHandler.removeMessages(0);
            }
            this.detectAllowed.set(detectAllowed);
            if (!detectAllowed) {
                detectHandler.removeMessages(0);
            }
        } else {
            this.detectAllowed.set(detectAllowed);
        }
    }

    @Override
    protected void onStop(@NonNull CameraSession cameraSession) {
        super.onStop(cameraSession);
        // Stops orientation updates, so deviceOrientation keeps its last value until onStart
        // enables them again.
        orientationListener.disable();
    }

    /**
     * 是否跳过预览帧的人脸检测
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setSkipDetect(boolean skip) {
        skipDetect.set(skip);
    }

    @Override
    protected void onDestroy(@NonNull CameraSession cameraSession) {
        super.onDestroy(cameraSession);
        // Only the worker thread is released here. The tracker and the listeners stay referenced.
        releaseThread();
    }

    @Override
    protected void onPreviewStopped(@NonNull MTCamera camera) {
        super.onPreviewStopped(camera);
        // Clears running. Tracking is stopped here only when detection is not paused, because
        // pause() has already stopped it.
        stopDetection();
    }

    @Override
    protected void onCameraClosed(@NonNull MTCamera camera) {
        super.onCameraClosed(camera);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public boolean isDetectAllowed() {
        return detectAllowed.get();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public boolean isDetectionEnabled() {
        return detectionEnabled;
    }

    /**
     * 恢复人脸检测
     */
    public void resume() {
        // Announces onDetectStart only when preview is also running, mirroring startDetection.
        if (paused) {
            paused = false;
            if (running && listener != null) {
                listener.onDetectStart();
            }
        }
    }

    /**
     * 暂停人脸检测, 同时停止人脸追踪。
     * <p>
     * 通常使用{@link #getFaceData()}获取最近一次检测数据。
     */
    public void pause() {
        if (!paused) {
            paused = true;
            // Tracking is stopped only while preview runs. Otherwise stopDetection has already
            // done it, or onCreate may not have set up the tracker.
            if (running) {
                stopTracking();
                if (listener != null) {
                    listener.onDetectStop();
                }
            }
        }
    }

    /**
     * 人脸检测是否正在运行
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public boolean isRunning() {
        // running,而且没有暂停
        return running && !paused;
    }

    /**
     * 获取最近一次人脸检测的结果。
     */
    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public FaceData getFaceData() {
        return lastFaceData.get();
    }

    /**
     * 人脸检测回调
     */
    public interface DetectCallback {
        void onDetectStart();

        void onDetectStop();

        /**
         * Called on the worker thread with rects already in view coordinates, or with null when no
         * result is available.
         */
        @WorkerThread
        void onFacesDetected(@Nullable List<Rect> faces);
    }

    @MainThread
    public interface FaceDataListener {
        /**
         * 这个方法在主线程回调, 避免在这个方法中引起大量的耗时任务直接影响检测频率
         */
        void onFaceDataUpdate(@Nullable FaceData faceData);
    }

    public static final class Builder {
        /**
         * No setter is shown for this flag, so a built detector starts unpaused.
         */
        private boolean autoStart = true;
        private int maxFaces;

        public FaceDetector build() {
            return new FaceDetector(this);
        }

        public Builder setMaxFaces(int maxFaces) {
            this.maxFaces = maxFaces;
            return this;
        }
    }

    private static class DetectHandler extends Handler {
        /**
         * Weak reference, so queued messages do not keep the detector alive. A message that
         * arrives after collection is dropped.
         */
        private final WeakReference<FaceDetector> detectorRef;

        public DetectHandler(FaceDetector detector) {
            super(detector.detectThread.getLooper());
            detectorRef = new WeakReference<>(detector);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                byte[] data = (byte[]) msg.obj;
                FaceDetector detector = detectorRef.get();
                if (detector != null) {
                    detector.detect(data, msg.arg1, msg.arg2);
                }
            }
        }
    }

    private class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // 只处理横竖屏朝向的变化
            int cacheOrientation = 0;
            // Unknown orientation keeps the current value. Readings below 45 or from 315 up stay
            // 0. Otherwise each 90-degree sector snaps to its centre, for example 100 becomes 90
            // and 200 becomes 180.
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                cacheOrientation = deviceOrientation;
            } else if (orientation >= 45) {
                if (orientation < 135) {
                    cacheOrientation = 90;
                } else if (orientation < 225) {
                    cacheOrientation = 180;
                } else if (orientation < 315) {
                    cacheOrientation = 270;
                }
            }
            if (cacheOrientation != deviceOrientation) {
                MTCamera.FocusSettings params = cameraParams;
                // Before a camera opens, cameraParams is null, so the change is not recorded and
                // deviceOrientation stays as it was until a later reading after onCameraOpened.
                if (params != null) {
                    updateDisplayRotation(params, cacheOrientation);
                    deviceOrientation = cacheOrientation;
                }
            }
        }
    }
}
