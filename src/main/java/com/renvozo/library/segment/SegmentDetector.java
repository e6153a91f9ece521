/*
 * Runs real-time segmentation on the camera's YUV preview frames as a camera component. onCreate
 * finds the MTYuvViewAgent and ArComponent and registers callbacks, and once the preview surface
 * is available the frame callback is installed on the YuvView. The first YUV frame with no ready
 * backend creates one on that thread, chosen by modelType; each such frame then runs detect and
 * hands width, height and rotation to the AR component. onGlRelease drops the backend so a later
 * frame builds another, and a precompiled shader is cached under the model's MD5 with a sibling
 * .lock file marking it usable.
 */
package com.renvozo.library.segment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.renvozo.core.MteApplication;
import com.renvozo.core.segment.MteSegmentRealtimeDetector;
import com.renvozo.flycamera.Callbacks;
import com.renvozo.library.camera.CameraComponent;
import com.renvozo.library.camera.CameraSession;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.ar.ArComponent;
import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;
import com.renvozo.library.camera.component.yuvview.YuvView;
import com.renvozo.library.camera.util.CameraLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class SegmentDetector extends CameraComponent {

    private static final String TAG = "MTSegmentDetector";
    /**
     * Computed once at class load; below API 21 the native GL3 check is never called.
     */
    private static final boolean gl3Supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && MteSegmentRealtimeDetector.checkGL3Support();
    private final Context context;
    private final String modelPath;
    private final boolean preload;
    private final int modelType;
    /**
     * Assigned by the init methods during onDetectFrame and nulled by onGlRelease.
     */
    private SegmentBackend detector;
    /**
     * True only after a backend was constructed; while false, each YUV frame retries backend
     * creation.
     */
    private volatile boolean detectorReady;
    private YuvView yuvView;
    private ArComponent arAgent;
    /**
     * Shader cache paths, filled lazily by initShaderPaths on the first getShaderFile call.
     */
    private File shaderDir;
    private File shaderFile;
    private File shaderLockFile;
    /**
     * Set at each preview start and cleared after the first detect call, so each preview's first
     * processed frame is flagged.
     */
    private volatile boolean firstFrame;
    private final int frameInterval = 20;
    private final float threshold = 9.5e-1f;
    private final AtomicBoolean mirrored = new AtomicBoolean(false);


    private MTYuvViewAgent yuvViewAgent;

    /**
     * MteApplication is initialised before checkModelFile, and a missing CPU model aborts
     * construction with FileNotFoundException.
     */
    private SegmentDetector(@NonNull Builder builder) throws FileNotFoundException {
        this.context = builder.appContext;
        this.modelType = builder.modelType;
        this.modelPath = builder.modelPath;
        this.preload = builder.preload;
        MteApplication.getInstance().init(context);
        checkModelFile();
    }

    /**
     * Returns true unless the file is null or creation throws; createNewFile returning false for
     * an existing lock is ignored, so an existing lock also counts as success.
     */
    private static boolean createLockFile(File file) {
        File lockFile = lockFileFor(file);
        if (lockFile != null) {
            try {
                lockFile.createNewFile();
                return true;
            } catch (IOException ignore) {
            }
        }
        return false;
    }

    @WorkerThread
    private static boolean loadShaderPrecompiled(@NonNull String modelPath, boolean preload, @NonNull String shaderPath) {
        return MteSegmentRealtimeDetector.loadShaderPre(modelPath, preload, shaderPath, MteSegmentRealtimeDetector.ShaderPrecisionType.GL_SHADER_HIGH_PRECISION);
    }

    private static File lockFileFor(File file) {
        // Example: .../camera_segment_shader/abc maps to .../camera_segment_shader/abc.lock; null
        // maps to null.
        return file != null ? new File(file.getParentFile(), file.getName() + ".lock") : null;
    }

    public static boolean isGl3Supported() {
        return gl3Supported;
    }

    private void initShaderPaths() {
        shaderDir = new File(context.getFilesDir(), "camera_segment_shader");
        if (!shaderDir.exists()) {
            final boolean ignore = shaderDir.mkdir();
        }
        // The model's content hash names the shader file, so a different model gets its own cache
        // file; if the model cannot be opened or hashed, the name falls back to shader.bin.
        String md5 = Md5Utils.md5Hex(ResourceUtils.openStream(context, modelPath));
        final String defaultFileName = "shader.bin";
        shaderFile = new File(shaderDir, md5 == null ? defaultFileName : md5);
        shaderLockFile = lockFileFor(shaderFile);
    }

    private void checkModelFile() throws FileNotFoundException {
        // type 1 runs on the CPU and needs the model file up front
        if (modelType == 1
                && !ResourceUtils.isResourceAvailable(context, modelPath)) {
            throw new FileNotFoundException("model文件不正确. " + modelPath);
        }
    }

    private File getShaderFile() {
        // initShaderPaths runs only once, since it always leaves shaderFile non-null.
        if (shaderFile == null) {
            initShaderPaths();
        }
        return shaderFile;
    }

    @WorkerThread
    private void initCpuDetector() {
        CameraLog.debug(TAG, "initCpuDetector.");
        try {
            detector = new CpuSegmentDetector(modelPath, preload);
            // Reached only if construction succeeded; on IOException detectorReady stays false and
            // the next frame tries again.
            detectorReady = true;
        } catch (IOException e) {
            Log.e(TAG, "CpuSegmentDetector init Failed.", e);
        }
    }

    @WorkerThread
    private void initMixDetector() {
        CameraLog.debug(TAG, "initMixDetector.");
        // Read before construction: when false, the backend gets a shader path with no loaded
        // shader, and afterwards the lock is written so isShaderReady can report true once the
        // shader file also exists.
        boolean shaderLoaded = isShaderReady();
        try {
            File shaderFile = getShaderFile();
            detector = new OpticalFlowSegmentDetector(modelPath, preload, shaderFile.getAbsolutePath(), shaderLoaded);
            if (!shaderLoaded) {
                createLockFile(shaderFile);
            }
            detectorReady = true;
        } catch (IOException e) {
            Log.e(TAG, "MixSegmentDetector init Failed.", e);
        }
    }

    @WorkerThread
    private void initGpuDetector() {
        CameraLog.debug(TAG, "initGpuDetector.");
        // Same flow as initMixDetector, with the GPU backend.
        boolean shaderLoaded = isShaderReady();
        try {
            File shaderFile = getShaderFile();
            detector = new GpuSegmentDetector(modelPath, preload, shaderFile.getAbsolutePath(), shaderLoaded);
            if (!shaderLoaded) {
                createLockFile(shaderFile);
            }
            detectorReady = true;
        } catch (IOException e) {
            Log.e(TAG, "GpuSegmentDetector init Failed.", e);
        }
    }

    @Override
    protected void onCameraOpened(@NonNull MTCamera mtCamera, @NonNull MTCamera.FocusSettings settings) {
        super.onCameraOpened(mtCamera, settings);
        // mirrored is true only for the FRONT facing.
        mirrored.set(settings.getFacing() == MTCamera.Facing.FRONT);
    }

    @Override
    protected void onCreate(@NonNull CameraSession session, @Nullable Bundle savedInstanceState) {
        super.onCreate(session, savedInstanceState);
        MteApplication.getInstance().init(session.getContext().getApplicationContext());
        // Below API 18 nothing is registered, so no frames reach this component.
        if (Build.VERSION.SDK_INT >= 18) {
            yuvViewAgent = findComponent(MTYuvViewAgent.class);
            arAgent = findComponent(ArComponent.class);
            // Both agents are required, since the frame path calls arAgent without a null check;
            // the YuvView callbacks are registered before the ArComponent check, so a missing
            // ArComponent throws after registration.
            if (yuvViewAgent == null) {
                throw new RuntimeException("You must add MTYuvViewAgent component to camera.");
            }
            yuvView = yuvViewAgent.getYuvView();
            yuvViewAgent.addYuvCallback(yuvCallback);
            yuvViewAgent.addSurfaceCallback(surfaceCallback);

            if (arAgent == null) {
                throw new RuntimeException("You must add MTAugmentedReality component to camera.");
            }
        }
    }

    @Override
    protected void onPreviewStarted() {
        // Marks the next detected frame of this preview as its first.
        firstFrame = true;
    }


    private final MTYuvViewAgent.YuvCallback yuvCallback = new MTYuvViewAgent.YuvCallback() {


        @Override
        public void onSurfaceCreated(SurfaceTexture surface) {
        }

        @Override
        public void onGlStart() {
        }

        @Override
        public boolean isIntercepted() {
            return false;
        }


        @Override
        public boolean isHandled() {
            return false;
        }

        @Override
        public void onGlPause() {
        }

        @Override
        public void onGlRelease() {
            // Frees the backend and clears readiness so the next YUV frame creates a new one.
            if (detector != null) {
                detector.release();
                detector = null;
            }
            detectorReady = false;
        }
    };

    private final MTYuvViewAgent.SurfaceCallback surfaceCallback = new MTYuvViewAgent.SurfaceCallback() {
        @Override
        public void onSurfaceDestroyed() {

        }

        @Override
        public void onSurfaceAvailable(SurfaceTexture surface) {
            // The frame callback is installed only once the preview surface exists.
            if (yuvView != null) {
                yuvView.setSegmentDetectCallback(frameCallback);
            }
        }
    };


    private final Callbacks.SegmentDetectCallback frameCallback = new Callbacks.SegmentDetectCallback() {
        @Override
        public void onDetectFrame(byte[] data, int dataOffset, int dataSize, int picWidth, int isYuv, int w, int h,
                      int cameraRotation) {

            if (yuvView != null) {

                // Frames are ignored until YUV output is enabled on the agent.
                if (yuvViewAgent.isYuvEnabled()) {


                    if (!detectorReady) {
                        CameraLog.debug(TAG, "init Detector start.");
                        // 0: automatic, 1: CPU, 2: mixed, 3: GPU
                        switch (SegmentDetector.this.modelType) {
                            // Automatic mode picks the mixed backend only when GL3 is supported
                            // and a cached shader with its lock exists, otherwise CPU; any other
                            // modelType, say 4, creates nothing, so every frame retries and none
                            // is detected.
                            case 0:
                                if (isGl3Supported() && isShaderReady()) {
                                    initMixDetector();
                                } else {
                                    initCpuDetector();
                                }
                                break;
                            case 1:
                                initCpuDetector();
                                break;
                            case 2:
                                initMixDetector();
                                break;
                            case 3:
                                initGpuDetector();
                                break;
                        }
                        CameraLog.debug(TAG, "init Detector end.");
                    }


                    //开始识别

                    SegmentBackend tempDetector = detector;
                    // The field is read once into tempDetector so the null check and the call see
                    // the same backend even if onGlRelease clears the field meanwhile.
                    if (tempDetector != null) {
                        // The fourth slot carries cameraRotation and the eighth picWidth, in
                        // SegmentBackend's parameter order.
                        tempDetector.detect(isYuv, w, h, cameraRotation, data, dataOffset, dataSize, picWidth,
                                mirrored.get(), firstFrame, frameInterval, threshold);

                        // Cleared only after a real detect, so frames skipped before a backend
                        // exists leave the flag for the first detected one.
                        if (firstFrame) {
                            firstFrame = false;
                        }

                        // The AR component receives the frame size and rotation after each detect.
                        arAgent.setRenderParams(w, h, cameraRotation);
                    }
                }
            }
        }
    };

    @WorkerThread
    public boolean loadShader() {
        boolean loaded = false;
        if (isGl3Supported() && ResourceUtils.isResourceAvailable(context, modelPath)) {
            loaded = loadShaderPrecompiled(modelPath, preload, getShaderFile().getAbsolutePath());
            if (loaded) {
                createLockFile(shaderFile);
            }
        }
        return loaded;
    }

    @AnyThread
    public boolean isShaderReady() {
        File shaderFile = getShaderFile();
        return shaderFile != null && shaderFile.exists() && shaderLockFile != null && shaderLockFile.exists();
    }

    /**
     * Collects settings for SegmentDetector; modelType defaults to 0, automatic, and modelPath
     * stays null unless set.
     */
    public static final class Builder {
        private final Context appContext;
        private int modelType = 0;
        private String modelPath;
        private boolean preload;

        public Builder(@NonNull Context context) {
            this.appContext = context.getApplicationContext();
        }

        public Builder setModelType(int modelType) {
            this.modelType = modelType;
            return this;
        }

        public Builder setModelPath(@NonNull String path) {
            // Without an explicit flag the model is preloaded.
            return setModelPath(path, true);
        }

        public Builder setModelPath(@NonNull String path, boolean preload) {
            this.modelPath = path;
            this.preload = preload;
            return this;
        }

        public SegmentDetector build() throws FileNotFoundException {
           // Fails with FileNotFoundException only when modelType is 1 and the model is missing.
           return new SegmentDetector(this);

        }

        public SegmentDetector buildAndAttach(@NonNull MTCamera.Builder cameraBuilder) throws FileNotFoundException {
            SegmentDetector detector = build();
            // Builds the detector and adds it to the camera being built; build errors propagate
            // before anything is added.
            cameraBuilder.addComponent(detector);
            return detector;
        }
    }

}
