/*
 * Connects a real-time makeup renderer to the camera pipeline. onCreate finds the YUV view agent
 * and face detector, subscribes to their GL lifecycle and frame callbacks, and looks up the
 * rotation-vector sensor. Effects are gathered in an EffectBatch and handed to applyEffects, which
 * either queues loading on the GL thread or, before GL resources exist, stores them in the three
 * effect lists that onGLResourceInit later replays through syncEffects. Each frame feeds
 * orientation, sensor quaternion, texture flip and face data to the renderer, and ViewListener
 * draws with it. Settings are mirrored into a Bundle and FaceLiftParams so they survive instance
 * state and are reapplied after GL init.
 */
package com.renvozo.library.camera.component.ar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.FloatRange;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.renvozo.core.types.FaceData;
import com.renvozo.library.camera.CameraComponent;
import com.renvozo.library.camera.CameraSession;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.facedetect.FaceDetector;
import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.render.MakeupRealTimeRenderer;
import com.renvozo.makeup.render.MakeupRealTimeRenderer.FaceLiftType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Drives MakeupRealTimeRenderer from the YUV view's GL thread. onCreate throws unless the session
 * also holds MTYuvViewAgent and FaceDetector.
 */
public final class ArComponent extends CameraComponent {

    /**
     * True while at least one of the three effect lists is non-empty; the sensor listener drops
     * readings while it is false.
     */
    private final AtomicBoolean running = new AtomicBoolean();

    private MTCamera.AspectRatio aspectRatio;

    private MTCamera.Facing facing;

    /**
     * Read by the face detection, body segmentation and render-enabled checks, which all report
     * false while this is false.
     */
    private boolean enabled = true;

    private boolean touchEnabled = true;

    private Context context;

    private MTYuvViewAgent yuvViewAgent;

    private FaceDetector faceDetector;

    /**
     * Marker placed in a batch by EffectBatch.reset; updateEffectLists empties the target list
     * instead of storing a list that contains it.
     */
    private final MakeupCache defaultEffect = MakeupCache.EMPTY;

    /**
     * Written from the caller's thread and read on the GL thread, hence copy-on-write lists; these
     * lists also hold effects applied before rendering starts.
     */
    private final CopyOnWriteArrayList<MakeupCache> faceEffects = new CopyOnWriteArrayList<>();

    private final CopyOnWriteArrayList<MakeupCache> stickerEffects = new CopyOnWriteArrayList<>();

    private final CopyOnWriteArrayList<MakeupCache> beautyEffects = new CopyOnWriteArrayList<>();

    /**
     * Latest surface and view rectangles from the session; updateRenderRect needs both,
     * onTouchEvent uses only the surface origin.
     */
    private Rect surfaceRect;

    private Rect viewRect;

    /**
     * Forwarded to the face detector's setMaxFaceCount each time effects are loaded; stays -1
     * until a batch supplies one.
     */
    private int requestId = -1;

    /**
     * Mirror of the AR settings made through the public setters, keyed by the MTAugmentedReality-*
     * names; saved with instance state and replayed by applyParams.
     */
    private final Bundle extras = new Bundle();

    private final FaceLiftParams faceLiftParams = new FaceLiftParams();

    private ResultCallback callback;

    /**
     * Latest accepted device quaternion in (x, y, z, w) order, or null; written on the sensor
     * callback and read once per frame.
     */
    private final AtomicReference<float[]> sensorRotation = new AtomicReference<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True between onGLResourceInit and onGLResourceRelease; also the lock that keeps
     * applyEffects' stored path and syncEffects from interleaving.
     */
    private final AtomicBoolean rendering = new AtomicBoolean();

    private final MakeupRealTimeRenderer renderer = new MakeupRealTimeRenderer();

    private SensorManager sensorManager;

    /**
     * Null on devices without a rotation-vector sensor; onResume and onPause then skip listener
     * registration.
     */
    private Sensor rotationSensor;

    /**
     * Tells the renderer which part of the frame is visible: the view's offset inside the surface
     * plus both sizes. A surface at (0, 0, 1080, 1920) with a view at (0, 240, 1080, 1680) gives
     * offset (0, 240) and a visible area of 1080x1440. Nothing is sent until both rectangles are
     * known, and the frame height is passed before the width.
     */
    private void updateRenderRect(int width, int height) {
        Rect surfaceRect = this.surfaceRect;
        Rect viewRect = this.viewRect;
        if (surfaceRect != null && viewRect != null) {
            int offsetX = viewRect.left - surfaceRect.left;
            int offsetY = viewRect.top - surfaceRect.top;
            renderer.setValidRect(height, width, surfaceRect.width(), surfaceRect.height(),
                    offsetX, offsetY, viewRect.width(), viewRect.height());
        }
    }

    /**
     * Replaces the contents of a stored list with newList; if newList contains the default marker
     * the stored list is left empty, which is how a reset batch removes effects.
     */
    private void updateEffectLists(List<MakeupCache> oldList, List<MakeupCache> newList) {
        oldList.clear();
        if (!newList.contains(defaultEffect)) {
            oldList.addAll(newList);
        }
    }

    /**
     * Applies one batch; an empty list leaves that category unchanged. While GL is up, the task
     * runs on the GL thread: it loads each non-empty category, stores it, recomputes running,
     * forwards requestId and posts the callback with initialize false. Otherwise the lists are
     * only stored under the rendering lock, and syncEffects loads them when GL init runs.
     */
    private void applyEffects(final List<MakeupCache> faceList, final List<MakeupCache> stickerList,
                              final List<MakeupCache> beautyList, final int requestId, final Object extra) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (!faceList.isEmpty()) {
                    renderer.loadMakeupEffect(toMakeupData(faceList));
                    updateEffectLists(faceEffects, faceList);
                }
                if (!stickerList.isEmpty()) {
                    renderer.loadMakeupColorFilter(toMakeupData(stickerList));
                    updateEffectLists(stickerEffects, stickerList);
                }
                if (!beautyList.isEmpty()) {
                    renderer.loadBackGroundFigure(toMakeupData(beautyList));
                    updateEffectLists(beautyEffects, beautyList);
                }
                running.set(!faceEffects.isEmpty() || !stickerEffects.isEmpty() || !beautyEffects.isEmpty());
                // Stores the batch's request id in the outer field and passes the same value to
                // the face detector.
                faceDetector.setMaxFaceCount(ArComponent.this.requestId = requestId);
                if (callback != null) {
                    notifyCallback(handler, callback, extra, false);
                }
            }
        };
        if (rendering.get()) {
            yuvViewAgent.queueEvent(task);
        } else {
            // No GL context yet: only remember the effects, they are loaded once rendering starts
            synchronized (rendering) {
                if (!faceList.isEmpty()) {
                    updateEffectLists(faceEffects, faceList);
                }
                if (!stickerList.isEmpty()) {
                    updateEffectLists(stickerEffects, stickerList);
                }
                if (!beautyList.isEmpty()) {
                    updateEffectLists(beautyEffects, beautyList);
                }
                running.set(!faceEffects.isEmpty() || !stickerEffects.isEmpty() || !beautyEffects.isEmpty());
                // No callback is posted on this path; syncEffects posts one, with initialize true,
                // if effects are stored when it runs.
                this.requestId = requestId;
            }
        }
    }

    /**
     * Converts each rotation-vector reading into a quaternion for the renderer, only while effects
     * are running; a quaternion the renderer rejects clears the stored value, so frames stop
     * sending gyroscope data.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] vector = event.values;
            if (vector == null || !running.get()) {
                return;
            }
            // A fresh array per event means the reference a frame reads from sensorRotation is
            // never rewritten afterwards.
            float[] orientation = new float[4];
            try {
                SensorManager.getQuaternionFromVector(orientation, vector);
            } catch (Exception e) {
                return;
            }
            // reorder from (w, x, y, z) to (x, y, z, w)
            float w = orientation[0];
            orientation[0] = orientation[1];
            orientation[1] = orientation[2];
            orientation[2] = orientation[3];
            orientation[3] = w;
            boolean available = MakeupRealTimeRenderer.isValidQuaternion(orientation);
            if (available) {
                sensorRotation.set(orientation);
            } else {
                sensorRotation.set(null);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Posts to the main thread; run becomes the callback's initialize flag, true from syncEffects
     * and false from applyEffects.
     */
    private static void notifyCallback(Handler handler, final ResultCallback callback, final Object result, final boolean run) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, run);
            }
        });
    }

    /**
     * Turns cached effects into renderer data for the current facing and aspect ratio, skipping
     * null entries and those without material. Null or empty input returns null; if every entry is
     * skipped, the result holds the empty cache's default data instead, so the renderer never
     * receives an empty list.
     */
    private List<MakeupData> toMakeupData(List<MakeupCache> cacheList) {
        List<MakeupData> dataList;
        if (cacheList == null || cacheList.isEmpty()) {
            dataList = null;
        } else {
            int size = cacheList.size();
            dataList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                MakeupCache cache = cacheList.get(i);
                if (cache != null && cache.hasMaterial()) {
                    MakeupData data = cache.getMakeupData(facing, aspectRatio);
                    dataList.add(data);
                }
            }
            if (dataList.isEmpty()) {
                dataList.add(MakeupCache.EMPTY.getDefaultData());
            }
        }
        return dataList;
    }

    /**
     * Replays saved face-lift levels and the extras Bundle into a freshly initialised renderer,
     * called from onGLResourceInit. Each setting is applied only when its key is present, so
     * options never set keep the renderer's own state.
     */
    private void applyParams() {
        MakeupRealTimeRenderer renderer = this.renderer;
        if (!faceLiftParams.isEmpty()) {
            SparseArray<Float> values = faceLiftParams.levels;
            // Keys in levels are FaceLiftType ordinals written by FaceLiftParams.setLevel, so they
            // index values() directly.
            FaceLiftType[] types = FaceLiftType.values();
            for (int i = 0; i < values.size(); i++) {
                Float value = values.valueAt(i);
                int index = values.keyAt(i);
                if (value != null) {
                    renderer.setFaceLiftParam(types[index], value);
                }
            }
        }
        if (!extras.isEmpty()) {
            Set<String> keys = extras.keySet();
            // ENABLE and TOUCH_ENABLE go through the setters, which write the same values back
            // into extras.
            if (keys.contains("MTAugmentedReality-ENABLE")) {
                setEnabled(extras.getBoolean("MTAugmentedReality-ENABLE", true));
            }
            if (keys.contains("MTAugmentedReality-TOUCH_ENABLE")) {
                setTouchEnabled(extras.getBoolean("MTAugmentedReality-TOUCH_ENABLE", true));
            }
            if (keys.contains("MTAugmentedReality-BACKGROUND_MUSIC_STATE")) {
                if (extras.getBoolean("MTAugmentedReality-BACKGROUND_MUSIC_STATE", true)) {
                    renderer.resumeBGM();
                } else {
                    renderer.pauseBGM();
                }
            }
            if (keys.contains("MTAugmentedReality-STROKE_EFFECT_VISIBLE")) {
                renderer.setStrokeEffectVisible(extras.getBoolean("MTAugmentedReality-STROKE_EFFECT_VISIBLE", true));
            }
            if (keys.contains("MTAugmentedReality-SCENE_EFFECT_VISIBLE")) {
                renderer.setSceneEffectVisible(extras.getBoolean("MTAugmentedReality-SCENE_EFFECT_VISIBLE", true));
            }
            if (keys.contains("MTAugmentedReality-BEAUTIFY_ALPHA")) {
                float alpha = extras.getFloat("MTAugmentedReality-BEAUTIFY_ALPHA");
                renderer.setBeautifyAlpha(alpha);
            }
            if (keys.contains("MTAugmentedReality-SOUND_VOLUME")) {
                float soundVolume = extras.getFloat("MTAugmentedReality-SOUND_VOLUME");
                renderer.setSoundVolume(soundVolume);
            }
            if (keys.contains("MTAugmentedReality-SOUND_ENABLE")) {
                renderer.setSoundEnable(extras.getBoolean("MTAugmentedReality-SOUND_ENABLE", true));
            }
            if (keys.contains("MTAugmentedReality-TRACK_POINTS_VISIBLE")) {
                renderer.setTrackPointsVisible(extras.getBoolean("MTAugmentedReality-TRACK_POINTS_VISIBLE", true));
            }
            if (keys.contains("MTAugmentedReality-STATIC-ALPHA")) {
                renderer.setStaticMakeupAlpha(extras.getFloat("MTAugmentedReality-STATIC-ALPHA"));
            }
            if (keys.contains("MTAugmentedReality-FILTER_DISABLED")) {
                renderer.setHaveOutFilter(extras.getBoolean("MTAugmentedReality-FILTER_DISABLED"));
            }
        }
    }

    /**
     * Reloads all stored effect lists on the GL thread; called after GL init, preview start and an
     * aspect-ratio change so effects are rebuilt for the current renderer and ratio. Does nothing
     * when every list is empty. The callback receives a null result and initialize true.
     */
    private void syncEffects() {
        synchronized (rendering) {
            if (!faceEffects.isEmpty() || !stickerEffects.isEmpty() || !beautyEffects.isEmpty()) {
                yuvViewAgent.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (!faceEffects.isEmpty()) {
                            renderer.loadMakeupEffect(toMakeupData(faceEffects));
                        }
                        if (!stickerEffects.isEmpty()) {
                            renderer.loadMakeupColorFilter(toMakeupData(stickerEffects));
                        }
                        if (!beautyEffects.isEmpty()) {
                            renderer.loadBackGroundFigure(toMakeupData(beautyEffects));
                        }
                        running.set(!faceEffects.isEmpty() || !stickerEffects.isEmpty() || !beautyEffects.isEmpty());
                        // Uses the stored request id, which may have been set while rendering was
                        // false.
                        faceDetector.setMaxFaceCount(requestId);
                        if (callback != null) {
                            notifyCallback(handler, callback, null, true);
                        }
                    }
                });
            }
        }
    }

    private final MTYuvViewAgent.RenderLifecycleListener yuvViewListener = new MTYuvViewAgent.RenderLifecycleListener() {

        @Override
        public void onRenderPrepare() {
        }

        @Override
        public boolean isFaceDetectionRequired() {
            // Detection is requested only while enabled and when the loaded effects need it.
            return enabled && renderer.isNeedRtFaceDetector();
        }

        @Override
        public boolean isBodySegmentationRequired() {
            return enabled && renderer.isNeedRtBodySegmentDetector();
        }

        // The renderer is initialised first, then rendering flips so later applyEffects calls
        // queue their loads; syncEffects replays effects stored while rendering was false, and
        // applyParams restores saved settings.
        @Override
        public void onGLResourceInit() {
            renderer.init();
            rendering.set(true);
            syncEffects();
            applyParams();
        }

        @Override
        public void onGLResourceRelease() {
            // Clearing rendering before release makes new batches only be stored, to be reloaded
            // at the next init.
            rendering.set(false);
            renderer.release();
        }

        @Override
        public void onSurfaceTextureCreated(SurfaceTexture surface) {

        }
    };

    /**
     * Per-frame updates before drawing: visible rect, device orientation with front-camera
     * mirroring, latest sensor quaternion, texture orientation, then the frame bytes with face
     * data.
     */
    private final MTYuvViewAgent.FrameDataListener yuvFrameListener = new MTYuvViewAgent.FrameDataListener() {

        @Override
        public void onFrameData(@Nullable FaceData faceData, byte[] data, int width, int height, int cameraOrientation, MTCamera.Facing facing) {
            updateRenderRect(width, height);
            boolean isBack = facing == MTCamera.Facing.BACK;
            renderer.setDeviceOrientation(cameraOrientation, !isBack);
            float[] rotation = sensorRotation.get();
            if (rotation != null) {
                renderer.setGyroscopeInfo(rotation);
            }
            // No focus settings gives no flip; the back camera flips at orientation 270 and the
            // front at 90. A front camera whose settings report 90 flips, a back camera at 90 does
            // not.
            MTCamera.FocusSettings settings = getFocusSettings();
            boolean flipTexture;
            if (settings == null) {
                flipTexture = false;
            } else if (isBack) {
                flipTexture = settings.getOrientation() == 270;
            } else {
                flipTexture = settings.getOrientation() == 90;
            }
            renderer.setTextureOrientation(cameraOrientation, !isBack, flipTexture);
            renderer.updateFaceData(data, faceData, width, height, cameraOrientation, !isBack);
        }
    };

    /**
     * The sensor listener is registered only between resume and pause, at game rate.
     */
    @Override
    protected void onResume(@NonNull CameraSession session) {
        super.onResume(session);
        if (rotationSensor != null) {
            sensorManager.registerListener(sensorListener, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause(@NonNull CameraSession session) {
        if (rotationSensor != null) {
            sensorManager.unregisterListener(sensorListener, rotationSensor);
        }
        super.onPause(session);
    }

    @Override
    protected void onPreviewSizeChanged(@NonNull MTCamera.CameraSize size) {
        super.onPreviewSizeChanged(size);
    }

    @Override
    protected void onPreviewStarted(@NonNull MTCamera camera) {
        super.onPreviewStarted(camera);
        // Reloads stored effects once preview runs, so they are in place for the first frames.
        syncEffects();
    }

    @Override
    protected void onSurfaceRectChanged(@NonNull Rect previous, @NonNull Rect next) {
        super.onSurfaceRectChanged(previous, next);
        surfaceRect = next;

    }

    @Override
    protected void onViewRectChanged(@NonNull Rect previous, @NonNull Rect next) {
        super.onViewRectChanged(previous, next);
        viewRect = next;
    }

    /**
     * Captures the aspect ratio and facing that toMakeupData uses to pick per-camera effect data.
     */
    @Override
    protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.FocusSettings settings) {
        super.onCameraOpened(camera, settings);
        aspectRatio = camera.getPreviewParams().aspectRatio;
        facing = settings.getFacing();
    }

    /**
     * Effect data depends on the aspect ratio, so every stored list is rebuilt with the new ratio.
     */
    @Override
    protected void onAspectRatioChanged(@NonNull MTCamera.AspectRatio ratio) {
        aspectRatio = ratio;
        syncEffects();
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
    }

    /**
     * Forwards touches to the renderer in surface coordinates while touch is enabled, and returns
     * touchEnabled as the consumed flag. The event is shifted by the surface origin and shifted
     * back afterwards, so the caller sees it unchanged; a touch at (100, 400) with the surface at
     * (0, 240) reaches the renderer as (100, 160).
     */
    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        boolean consume;
        if (consume = touchEnabled) {
            int offsetX, offsetY;
            Rect surfaceRect = this.surfaceRect;
            if (surfaceRect == null) {
                offsetX = offsetY = 0;
            } else {
                offsetX = surfaceRect.left;
                offsetY = surfaceRect.top;
            }
            int pointerIndex;
            int pointerCount = event.getPointerCount();
            int action = event.getActionMasked();
            if (offsetX != 0 || offsetY != 0) {
                event.offsetLocation(-offsetX, -offsetY);
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    int index = event.getActionIndex();
                    int id = event.getPointerId(index);
                    // Adding 0.5 before the int cast rounds non-negative coordinates to nearest,
                    // so 12.6 becomes 13.
                    int x = (int) (event.getX(index) + 0.5f);
                    int y = (int) (event.getY(index) + 0.5f);
                    renderer.onTouchBegin(id, x, y);
                }
                break;
                case MotionEvent.ACTION_UP:
                // A cancel is reported to the renderer as an end for the acting pointer.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP: {
                    int index = event.getActionIndex();
                    int id = event.getPointerId(index);
                    int x = (int) (event.getX(index) + 0.5f);
                    int y = (int) (event.getY(index) + 0.5f);
                    renderer.onTouchEnd(id, x, y);
                }
                break;
                // Move events carry every active pointer, so each one is sent rather than only the
                // action index.
                case MotionEvent.ACTION_MOVE: {
                    for (pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++) {
                        int id = event.getPointerId(pointerIndex);
                        int x = (int) (event.getX(pointerIndex) + 0.5f);
                        int y = (int) (event.getY(pointerIndex) + 0.5f);
                        renderer.onTouchMove(id, x, y);
                    }
                }
                break;
            }
            if (offsetX != 0 || offsetY != 0) {
                event.offsetLocation(offsetX, offsetY);
            }
        }
        return consume;
    }

    /**
     * Throws unless both MTYuvViewAgent and FaceDetector are in the session, then registers the GL
     * and frame listeners. Settings from a saved Bundle are restored: the extras bundle is merged
     * in and face-lift levels replace the current ones; both reach the renderer through
     * applyParams when GL resources are created.
     */
    @Override
    protected void onCreate(@NonNull CameraSession session, @Nullable Bundle extras) {
        super.onCreate(session, extras);
        this.context = session.getContext();
        this.yuvViewAgent = findComponent(MTYuvViewAgent.class);
        if (yuvViewAgent == null) {
            throw new RuntimeException("You must add MTYuvViewAgent component to camera.");
        }
        this.faceDetector = findComponent(FaceDetector.class);
        if (faceDetector == null) {
            throw new RuntimeException("You must add MTFaceDetector component to camera.");
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the device has no rotation-vector sensor.
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        yuvViewAgent.addLifecycleListener(yuvViewListener);
        yuvViewAgent.addFrameDataListener(yuvFrameListener);
        if (extras != null) {
            Bundle bundle = extras.getBundle("MTAugmentedReality");
            if (bundle != null) {
                this.extras.putAll(bundle);
            }
            FaceLiftParams params = extras.getParcelable("MTAugmentedReality-FACE_LIFT_PARAM");
            if (params != null) {
                faceLiftParams.levels = params.levels;
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setRenderParams(int texture, int width, int height) {
        // Passes a body-mask texture and its size straight to the renderer.
        renderer.setBodyMaskTexture(texture, width, height);
    }

    public void setCallback(@Nullable ResultCallback callback) {
        this.callback = callback;
    }

    public ViewListener newViewListener() {
        return new ViewListener();
    }

    /**
     * Applies the level now and records it, so it survives state save and GL re-initialisation.
     */
    public void setFaceLift(@NonNull FaceLiftType type, float value) {
        renderer.setFaceLiftParam(type, value);
        faceLiftParams.setLevel(type, value);
    }

    /**
     * Like the setters below, applies to the renderer now and records the value in extras, so
     * applyParams restores it after GL re-init and it is saved with instance state.
     */
    public void setStaticAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        renderer.setStaticMakeupAlpha(alpha);
        extras.putFloat("MTAugmentedReality-STATIC-ALPHA", alpha);
    }

    public boolean isReady() {
        return renderer.isNeedTouchListener();
    }

    public void setTrackPointsVisible(boolean visible) {
        renderer.setTrackPointsVisible(visible);
        extras.putBoolean("MTAugmentedReality-TRACK_POINTS_VISIBLE", visible);
    }

    public void setSoundEnabled(boolean enabled) {
        renderer.setSoundEnable(enabled);
        extras.putBoolean("MTAugmentedReality-SOUND_ENABLE", enabled);
    }

    public void setSceneEffectVisible(boolean visible) {
        renderer.setSceneEffectVisible(visible);
        extras.putBoolean("MTAugmentedReality-SCENE_EFFECT_VISIBLE", visible);
    }

    public void setFilterDisabled(boolean disabled) {
        renderer.setHaveOutFilter(disabled);
        extras.putBoolean("MTAugmentedReality-FILTER_DISABLED", disabled);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        extras.putBoolean("MTAugmentedReality-TOUCH_ENABLE", enabled);
    }

    /**
     * A render is requested only when the value changes and the view agent exists; before onCreate
     * only the field and extras change.
     */
    public void setEnabled(boolean enabled) {
        if (yuvViewAgent != null && this.enabled != enabled) {
            yuvViewAgent.requestRender();
        }
        this.enabled = enabled;
        extras.putBoolean("MTAugmentedReality-ENABLE", enabled);
    }

    public EffectBatch newBatch() {
        return new EffectBatch();
    }

    /**
     * Writes the same two keys onCreate reads back, so settings round-trip through the session
     * state.
     */
    @Override
    protected void onSaveInstanceState(@NonNull CameraSession session, @NonNull Bundle bundle) {
        super.onSaveInstanceState(session, bundle);
        bundle.putBundle("MTAugmentedReality", extras);
        bundle.putParcelable("MTAugmentedReality-FACE_LIFT_PARAM", faceLiftParams);
    }

    /**
     * Collects effects for one applyEffects call. The lists passed on are read-only copies of this
     * batch, so later batch changes are not visible to a task still queued.
     */
    public final class EffectBatch {
        private final ArrayList<MakeupCache> faceEffects = new ArrayList<>();
        private final ArrayList<MakeupCache> stickerEffects = new ArrayList<>();
        private final ArrayList<MakeupCache> beautyEffects = new ArrayList<>();
        /**
         * Passed to applyEffects; stays -1 unless setRequestId is called.
         */
        private int requestId = -1;

        private EffectBatch() {
        }

        public void clear() {
            faceEffects.clear();
        }

        public void setRequestId(int requestId) {
            this.requestId = requestId;
        }

        /**
         * An empty batch is skipped entirely, so no callback fires; result is handed back
         * unchanged as the callback's result.
         */
        public void apply(@Nullable Object result) {
            if (!isEmpty()) {
                List<MakeupCache> faceList = Collections.unmodifiableList(new ArrayList<>(faceEffects));
                List<MakeupCache> stickerList = Collections.unmodifiableList(new ArrayList<>(stickerEffects));
                List<MakeupCache> beautyList = Collections.unmodifiableList(new ArrayList<>(beautyEffects));
                applyEffects(faceList, stickerList, beautyList, requestId, result);
            }
        }

        /**
         * Effects added here go to the face list.
         */
        public void addAll(@NonNull List<? extends MakeupCache> effects) {
            faceEffects.addAll(effects);
        }

        /**
         * Leaves only the default marker in the face list, so applying the batch empties the
         * stored face effects after loading the marker's data.
         */
        public void reset() {
            clear();
            faceEffects.add(defaultEffect);
        }

        public boolean isEmpty() {
            return faceEffects.isEmpty() && stickerEffects.isEmpty() && beautyEffects.isEmpty();
        }
    }

    /**
     * Draws through the renderer, passing the texture id for both of its texture arguments;
     * isRenderEnabled follows setEnabled.
     */
    public class ViewListener implements MTYuvViewAgent.Renderer {

        @Override
        public boolean render(int textureId, int width, int height, int rotation) {
            return renderer.onDrawFrame(textureId, textureId, width, height);
        }

        @Override
        public boolean isRenderEnabled() {
            return enabled;
        }

        private ViewListener() {
        }
    }

    /**
     * initialize is true for callbacks posted by syncEffects and false for a batch applied to a
     * live renderer.
     */
    public interface ResultCallback {
        @MainThread
        void onResult(@Nullable Object result, boolean initialize);
    }
}
