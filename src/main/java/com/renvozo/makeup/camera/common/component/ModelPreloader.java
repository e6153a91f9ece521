/*
 * Sets up a segmentation detector for the camera and can load its shader ahead of time. The model
 * path is chosen once, at class load: the native library path if that file exists, otherwise the
 * segment library's default path. The constructor attaches a detector to the camera builder, while
 * asyncPreloadModel builds a separate detector on a background executor only to load the shader.
 */
package com.renvozo.makeup.camera.common.component;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.segmentdetector.SegmentModelPaths;
import com.renvozo.library.segment.SegmentDetector;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.nativelib.NativeLibPaths;
import com.renvozo.makeupcore.util.ExecutorUtil;

import java.io.FileNotFoundException;

/**
 * 预加载模型的 component
 */

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ModelPreloader {

    private static final String TAG = "Debug_" + ModelPreloader.class.getSimpleName();
    private static final String modelFileName = NativeLibPaths.getNativeLibPath();
    private static final String modelPath = FileUtil.isFileExist(modelFileName) ?
            modelFileName :
            SegmentModelPaths.getModelPath();
    /**
     * Serializes background preloads so concurrent calls check and load the shader one at a time.
     */
    private static final Object preloadLock = new Object();

    public ModelPreloader(Context context, MTCamera.Builder builder) {
        super();
        try {
            new SegmentDetector.Builder(context)
                    .setModelType(0)
                    .setModelPath(modelPath)
                    .buildAndAttach(builder);
        } catch (FileNotFoundException e) {
            // A missing model file is only logged, and construction still returns normally.
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 异步预加载模型文件，已加载过 shader 时不再重复加载。
     */
    public static void asyncPreloadModel() {
        // When isGl3Supported reports false, nothing is scheduled.
        if (!SegmentDetector.isGl3Supported()) {
            Debug.debug(TAG, "asyncTryPreloadModelFile()...GPU mode unsupported, needn't to preload model file");
            return;
        }
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (preloadLock) {
                    try {
                        // Built with the application context rather than a caller's context.
                        SegmentDetector detector = new SegmentDetector.Builder(MakeupApplication.getCurrentApplication())
                                .setModelType(0)
                                .setModelPath(modelPath)
                                .build();
                        Debug.debug(TAG, "asyncTryPreloadModelFile()...mModelPath=" + modelPath);

                        // The shader is loaded only when this detector reports it is not ready,
                        // and the load result is only logged.
                        if (!detector.isShaderReady()) {
                            Debug.debug(TAG, "asyncTryPreloadModelFile()...start preload");
                            boolean result = detector.loadShader();
                            Debug.debug(TAG, "asyncTryPreloadModelFile()...result=" + result);
                        } else {
                            Debug.debug(TAG, "asyncTryPreloadModelFile()...shader already loaded!");
                        }
                    } catch (FileNotFoundException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        });
    }
}
