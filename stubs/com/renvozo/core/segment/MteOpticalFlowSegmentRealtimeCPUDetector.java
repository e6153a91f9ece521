// Stand-in for the native CPU optical-flow segmentation detector (com.renvozo.core.segment, native library
// not available here). It keeps the model path it is given; with no segmentation engine here, detect()
// computes nothing.
package com.renvozo.core.segment;

import android.text.TextUtils;

public class MteOpticalFlowSegmentRealtimeCPUDetector {
    private String modelPath;

    public boolean init(String modelPath, boolean preload) {
        this.modelPath = modelPath;
        return !TextUtils.isEmpty(modelPath);
    }

    public void detect(int width, int height, int stride, byte[] data, int dataOffset, int dataSize, int picWidth,
                       boolean isMirror, boolean isFirstFrame, int frameInterval, float threshold) {
    }

    public void release() {
        modelPath = null;
    }
}
