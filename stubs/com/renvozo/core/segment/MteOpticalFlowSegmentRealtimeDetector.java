// Stand-in for the native optical-flow segmentation detector (com.renvozo.core.segment, native library not
// available here). It keeps the paths it is given; with no segmentation engine here, detect() computes nothing.
package com.renvozo.core.segment;

import android.text.TextUtils;

public class MteOpticalFlowSegmentRealtimeDetector {
    private String modelPath;
    private String shaderPath;

    public boolean init(String modelPath, boolean preload, String shaderPath, boolean shaderLoaded,
                        MteSegmentRealtimeDetector.ShaderPrecisionType type) {
        this.modelPath = modelPath;
        this.shaderPath = shaderPath;
        return !TextUtils.isEmpty(modelPath);
    }

    public void detect(int isYuv, int width, int height, int picWidth, byte[] data, int dataOffset, int dataSize,
                       int stride, boolean isMirror, boolean isFirstFrame, int frameInterval, float threshold) {
    }

    public void release() {
        modelPath = null;
        shaderPath = null;
    }
}
