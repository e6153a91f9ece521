package com.renvozo.library.camera.component.yuvview;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.core.types.FaceData;
import com.renvozo.flycamera.VideoEncoder;
import com.renvozo.library.camera.CameraComponent;
import com.renvozo.library.camera.CameraSession;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.facedetect.FaceDetector;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.DisplayRotationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Processes the camera's YUV frames while enabled: on the GL thread of its {@link YuvView} each
 * frame goes to the frame listeners (with the latest face data) and then to the renderers, and
 * the view shows it. Enabled or not, it captures the current frame as a bitmap.
 */
public class MTYuvViewAgent extends CameraComponent {
    private static final String TAG = "MTYuvViewAgent";

    /**
     * Draws the frame with an effect (beauty, filter, makeup).
     */
    public interface Renderer {
        boolean isRenderEnabled();

        /**
         * @return whether the effect was drawn
         */
        boolean render(int texture, int width, int height, int rotation);
    }

    /**
     * GL resources of a renderer.
     */
    public interface RenderLifecycleListener {
        void onRenderPrepare();

        boolean isFaceDetectionRequired();

        boolean isBodySegmentationRequired();

        void onGLResourceInit();

        void onGLResourceRelease();

        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);
    }

    public interface RenderListener {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

        void onGlContextCreated();

        void onGlResourceInit();

        void onGlResourceRelease();
    }

    /**
     * Gets each frame before it is rendered.
     */
    public interface FrameListener {
        boolean isFaceDataRequired();

        boolean isFrameIntercepted();

        void onPreviewFrame(@Nullable FaceData faceData, byte[] data, int width, int height, int orientation,
                            MTCamera.Facing facing);
    }

    public interface FrameDataListener {
        void onFrameData(@Nullable FaceData faceData, byte[] data, int width, int height, int orientation,
                         MTCamera.Facing facing);
    }

    public interface YuvCallback {
        void onSurfaceCreated(SurfaceTexture surface);

        void onGlStart();

        boolean isIntercepted();

        boolean isHandled();

        void onGlPause();

        void onGlRelease();
    }

    public interface SurfaceCallback {
        void onSurfaceAvailable(SurfaceTexture surface);

        void onSurfaceDestroyed();
    }

    /**
     * Gets the captured frame on the main thread.
     */
    public abstract static class CaptureCallback {
        /**
         * @param bitmap      the frame as previewed, upright; null when no frame could be taken
         * @param orientation the device orientation when the frame was taken
         */
        protected void onBitmapCaptured(@Nullable Bitmap bitmap, int orientation) {
        }
    }

    public static class Builder {
        private int maxSize = 1;
        private boolean enabled = true;
        private CaptureCallback frameCallback;

        /**
         * How many frames may wait for processing; later frames are dropped.
         */
        public Builder setMaxSize(int maxSize) {
            this.maxSize = Math.max(1, maxSize);
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setFrameCallback(CaptureCallback callback) {
            this.frameCallback = callback;
            return this;
        }

        public MTYuvViewAgent build() {
            return new MTYuvViewAgent(this);
        }
    }

    private final int maxSize;
    private volatile boolean enabled;
    private final CaptureCallback frameCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<Renderer> renderers = new CopyOnWriteArrayList<>();
    private final List<RenderLifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private final List<RenderListener> renderListeners = new CopyOnWriteArrayList<>();
    private final List<FrameListener> frameListeners = new CopyOnWriteArrayList<>();
    private final List<FrameDataListener> frameDataListeners = new CopyOnWriteArrayList<>();
    private final List<YuvCallback> yuvCallbacks = new CopyOnWriteArrayList<>();
    private final List<SurfaceCallback> surfaceCallbacks = new CopyOnWriteArrayList<>();

    private YuvView yuvView;
    private FaceDetector faceDetector;
    private final Object frameLock = new Object();
    private final List<byte[]> pendingFrames = new ArrayList<>();
    private byte[] lastFrame;
    private int frameWidth;
    private int frameHeight;
    private boolean mirror = true;
    private volatile boolean glReady;
    private MediaActionSound shutterSound;

    private MTYuvViewAgent(Builder builder) {
        this.maxSize = builder.maxSize;
        this.enabled = builder.enabled;
        this.frameCallback = builder.frameCallback;
    }

    // ---------------------------------------------------------------- settings

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (yuvView != null) {
            yuvView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public boolean isYuvEnabled() {
        return enabled;
    }

    public void addModules(Renderer... modules) {
        if (modules != null) {
            for (Renderer module : modules) {
                if (module != null) {
                    renderers.add(module);
                }
            }
        }
    }

    /**
     * @param oesOnly    show the camera texture only
     * @param yuvWithOes show the YUV frames, falling back to the camera texture
     * @param mirror     keep front camera captures mirrored as previewed
     * @param autoScale  scale frames to the view before detection
     */
    public void setRenderOptions(boolean oesOnly, boolean yuvWithOes, boolean mirror, boolean autoScale) {
        this.mirror = mirror;
        if (yuvView != null) {
            yuvView.setTextureMode(oesOnly ? 0 : (yuvWithOes ? 2 : 1));
            yuvView.setAutoScaleYUV(autoScale);
        }
    }

    public void addLifecycleListener(RenderLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public void addRenderListener(RenderListener listener) {
        renderListeners.add(listener);
    }

    public void addFrameListener(FrameListener listener) {
        frameListeners.add(listener);
    }

    public void addFrameDataListener(FrameDataListener listener) {
        frameDataListeners.add(listener);
    }

    public void addYuvCallback(YuvCallback callback) {
        yuvCallbacks.add(callback);
    }

    public void addSurfaceCallback(SurfaceCallback callback) {
        surfaceCallbacks.add(callback);
    }

    @Nullable
    public YuvView getYuvView() {
        return yuvView;
    }

    @Nullable
    public VideoEncoder getVideoEncoder() {
        return yuvView != null ? yuvView.getVideoEncoder() : null;
    }

    @Nullable
    public MTCamera.CameraSize getPreviewSize() {
        MTCamera.FocusSettings settings = getFocusSettings();
        return settings != null ? settings.getPreviewSize() : null;
    }

    /**
     * Runs an event on the GL thread.
     */
    public void queueEvent(Runnable event) {
        if (yuvView != null) {
            yuvView.queueEvent(event);
        }
    }

    public void requestRender() {
        if (yuvView != null) {
            yuvView.requestRender();
        }
    }

    // ---------------------------------------------------------------- camera events

    @Override
    protected void onCreate(@NonNull CameraSession session, @Nullable Bundle savedInstanceState) {
        super.onCreate(session, savedInstanceState);
        faceDetector = findComponent(FaceDetector.class);
        yuvView = new YuvView(session.getContext());
        yuvView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        yuvView.setLifecycleListener(new YuvView.LifecycleListener() {
            @Override
            public void onGLCreated(@Nullable SurfaceTexture surfaceTexture) {
                glReady = true;
                for (RenderListener listener : renderListeners) {
                    listener.onGlContextCreated();
                    listener.onSurfaceTextureCreated(surfaceTexture);
                    listener.onGlResourceInit();
                }
                for (RenderLifecycleListener listener : lifecycleListeners) {
                    listener.onSurfaceTextureCreated(surfaceTexture);
                    listener.onGLResourceInit();
                }
                for (YuvCallback callback : yuvCallbacks) {
                    callback.onSurfaceCreated(surfaceTexture);
                    callback.onGlStart();
                }
                for (SurfaceCallback callback : surfaceCallbacks) {
                    callback.onSurfaceAvailable(surfaceTexture);
                }
            }

            @Override
            public void onGLReleased() {
                glReady = false;
                for (SurfaceCallback callback : surfaceCallbacks) {
                    callback.onSurfaceDestroyed();
                }
                for (YuvCallback callback : yuvCallbacks) {
                    callback.onGlPause();
                    callback.onGlRelease();
                }
                for (RenderLifecycleListener listener : lifecycleListeners) {
                    listener.onGLResourceRelease();
                }
                for (RenderListener listener : renderListeners) {
                    listener.onGlResourceRelease();
                }
            }
        });
    }

    @Override
    protected void onViewCreated(@NonNull CameraSession session, @NonNull MTCameraLayout cameraLayout,
                                 @Nullable Bundle savedInstanceState) {
        super.onViewCreated(session, cameraLayout, savedInstanceState);
        cameraLayout.addPreviewView(yuvView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDestroy(@NonNull CameraSession session) {
        super.onDestroy(session);
        if (shutterSound != null) {
            shutterSound.release();
            shutterSound = null;
        }
    }

    @Override
    protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.FocusSettings settings) {
        super.onCameraOpened(camera, settings);
        MTCamera.CameraSize size = settings.getPreviewSize();
        if (size != null) {
            synchronized (frameLock) {
                frameWidth = size.width;
                frameHeight = size.height;
                pendingFrames.clear();
                lastFrame = null;
            }
            yuvView.setPreviewSize(size.width, size.height, ImageFormat.NV21);
        }
    }

    @Override
    protected void onPreviewFrame(byte[] data) {
        super.onPreviewFrame(data);
        if (!enabled) {
            // A disabled agent neither shows nor renders frames, but keeps the current one so a
            // picture can still be taken from the preview (the real-time and AR cameras do so).
            synchronized (frameLock) {
                if (data.length >= frameWidth * frameHeight * 3 / 2 && frameWidth > 0) {
                    lastFrame = data.clone();
                }
            }
            return;
        }
        if (yuvView == null) {
            return;
        }
        final byte[] frame;
        synchronized (frameLock) {
            if (pendingFrames.size() >= maxSize || data.length < frameWidth * frameHeight * 3 / 2) {
                return;
            }
            frame = data.clone();
            pendingFrames.add(frame);
            lastFrame = frame;
        }
        yuvView.feedYuvFrame(frame);
        yuvView.queueEvent(new Runnable() {
            @Override
            public void run() {
                processFrame(frame);
            }
        });
    }

    /**
     * Runs on the GL thread.
     */
    private void processFrame(byte[] frame) {
        final int width;
        final int height;
        synchronized (frameLock) {
            if (!pendingFrames.remove(frame)) {
                return;
            }
            width = frameWidth;
            height = frameHeight;
        }
        MTCamera.FocusSettings settings = getFocusSettings();
        if (settings == null || !glReady) {
            return;
        }
        int rotation = DisplayRotationUtil.computeRotation(settings, getDeviceOrientation());
        MTCamera.Facing facing = settings.getFacing();
        FaceData faceData = faceDetector != null ? faceDetector.getFaceData() : null;

        for (FrameListener listener : frameListeners) {
            if (!listener.isFrameIntercepted()) {
                listener.onPreviewFrame(listener.isFaceDataRequired() ? faceData : null, frame, width, height,
                        rotation, facing);
            }
        }
        for (FrameDataListener listener : frameDataListeners) {
            listener.onFrameData(faceData, frame, width, height, rotation, facing);
        }
        for (RenderLifecycleListener listener : lifecycleListeners) {
            listener.onRenderPrepare();
        }
        for (Renderer renderer : renderers) {
            if (renderer.isRenderEnabled()) {
                renderer.render(yuvView.getFrameTexture(), width, height, rotation);
            }
        }
    }

    // ---------------------------------------------------------------- capture

    /**
     * Captures the current frame as previewed; the bitmap comes to the capture callback.
     */
    public void takePicture(boolean playSound) {
        if (playSound) {
            try {
                if (shutterSound == null) {
                    shutterSound = new MediaActionSound();
                }
                shutterSound.play(MediaActionSound.SHUTTER_CLICK);
            } catch (RuntimeException e) {
                CameraLog.warn(TAG, "No shutter sound: " + e.getMessage());
            }
        }
        final byte[] frame;
        final int width;
        final int height;
        synchronized (frameLock) {
            frame = lastFrame;
            width = frameWidth;
            height = frameHeight;
        }
        final MTCamera.FocusSettings settings = getFocusSettings();
        final int deviceOrientation = getDeviceOrientation();
        final MTCameraLayout layout = getCameraLayout();
        final RectF crop = layout != null ? layout.getDisplayRectOnSurface() : null;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (frame != null && settings != null && width > 0 && height > 0) {
                    int rotation = DisplayRotationUtil.computeRotation(settings, deviceOrientation);
                    boolean mirrored = mirror && settings.getFacing() == MTCamera.Facing.FRONT;
                    bitmap = toBitmap(frame, width, height, rotation, mirrored, crop);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (frameCallback != null) {
                            frameCallback.onBitmapCaptured(result, deviceOrientation);
                        }
                    }
                });
            }
        };
        if (yuvView != null && glReady) {
            yuvView.queueEvent(task);
        } else {
            task.run();
        }
    }

    /**
     * An NV21 frame as an upright bitmap, mirrored and cropped to the displayed part if asked.
     */
    static Bitmap toBitmap(byte[] nv21, int width, int height, int rotation, boolean mirror, @Nullable RectF crop) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = (0xff & nv21[j * width + i]) - 16;
                if (y < 0) {
                    y = 0;
                }
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        Bitmap frame = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        Bitmap upright = Bitmap.createBitmap(frame, 0, 0, width, height, matrix, true);
        if (crop == null) {
            return upright;
        }
        int w = upright.getWidth();
        int h = upright.getHeight();
        Rect rect = new Rect(Math.max(0, Math.round(crop.left * w)), Math.max(0, Math.round(crop.top * h)),
                Math.min(w, Math.round(crop.right * w)), Math.min(h, Math.round(crop.bottom * h)));
        if (rect.width() <= 0 || rect.height() <= 0 || (rect.width() == w && rect.height() == h)) {
            return upright;
        }
        return Bitmap.createBitmap(upright, rect.left, rect.top, rect.width(), rect.height());
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }
}
