/*
 * Loads the six native libraries of the makeup engine in one fixed order. It uses ReLinker with
 * the engine's logger, or System.loadLibrary when the application has no Context yet. Constructing
 * the class runs the same static load.
 */
package com.renvozo.makeup;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.core.MteApplication;
import com.renvozo.makeup.core.Makeup3XJNIConfig;

public class MakeupLibraryLoader {

    public MakeupLibraryLoader() {
        loadMakeup3XLibrary();
    }

    /**
     * 加载美妆3.0相关的JNI库
     */
    public static void loadMakeup3XLibrary() {
        // ReLinker needs a Context, so the plain loader is the fallback; keep both lists in the
        // same order when adding a library.
        if (MteApplication.getInstance().getContext() != null) {
            ReLinker.log(Makeup3XJNIConfig.logger).loadLibrary(MteApplication.getInstance().getContext(), "mttypes");
            ReLinker.log(Makeup3XJNIConfig.logger).loadLibrary(MteApplication.getInstance().getContext(), "android-skia");
            ReLinker.log(Makeup3XJNIConfig.logger).loadLibrary(MteApplication.getInstance().getContext(), "ffmpeg");
            ReLinker.log(Makeup3XJNIConfig.logger).loadLibrary(MteApplication.getInstance().getContext(), "gnustl_shared");
            ReLinker.log(Makeup3XJNIConfig.logger).loadLibrary(MteApplication.getInstance().getContext(), "mlabmakeup");
            ReLinker.log(Makeup3XJNIConfig.logger).loadLibrary(MteApplication.getInstance().getContext(), "mtmakeup3");
        } else {
            System.loadLibrary("mttypes");
            System.loadLibrary("android-skia");
            System.loadLibrary("ffmpeg");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("mlabmakeup");
            System.loadLibrary("mtmakeup3");
        }
    }
}
