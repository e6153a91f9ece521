// Stand-in for the native real-time segmentation detector (com.renvozo.core.segment, native library
// not available here). It keeps the model and shader paths it is given; there is no GL3 context and no
// segmentation model engine here, so checkGL3Support() reports false, shaders are not precompiled and
// detect() computes nothing.
package com.renvozo.core.segment;

import android.text.TextUtils;

public class MteSegmentRealtimeDetector {

    public enum ShaderPrecisionType {
        GL_SHADER_LOW_PRECISION,
        GL_SHADER_MEDIUM_PRECISION,
        GL_SHADER_HIGH_PRECISION
    }

    private String modelPath;
    private String shaderPath;

    /** No OpenGL ES 3 context exists on this host. */
    public static boolean checkGL3Support() {
        return false;
    }

    /** Precompiling shaders needs a GL3 context, which this host lacks. */
    public static boolean loadShaderPre(String modelPath, boolean preload, String shaderPath, ShaderPrecisionType type) {
        return false;
    }

    public boolean init(String modelPath, boolean preload, String shaderPath, boolean shaderLoaded, ShaderPrecisionType type) {
        this.modelPath = modelPath;
        this.shaderPath = shaderPath;
        return !TextUtils.isEmpty(modelPath);
    }

    public void detect(int isYuv, int width, int height, int stride, float threshold) {
    }

    public void release() {
        modelPath = null;
        shaderPath = null;
    }
}
