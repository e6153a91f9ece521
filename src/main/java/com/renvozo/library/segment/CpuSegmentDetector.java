/*
 * Wraps the native MteOpticalFlowSegmentRealtimeCPUDetector as a SegmentBackend; the constructor
 * initialises it, detect forwards each frame, and release frees it.
 */
package com.renvozo.library.segment;

import com.renvozo.core.segment.MteOpticalFlowSegmentRealtimeCPUDetector;

import java.io.IOException;

final class CpuSegmentDetector implements SegmentBackend {

    private final MteOpticalFlowSegmentRealtimeCPUDetector detector = new MteOpticalFlowSegmentRealtimeCPUDetector();

    /**
     * A false init becomes an IOException, so SegmentDetector never stores a backend that failed
     * to start.
     */
    CpuSegmentDetector(String modelPath, boolean preload) throws IOException {
        if (!detector.init(modelPath, preload)) {
            throw new IOException("Meitu CPU Segment init failed.");
        }
    }

    @Override
    public void release() {
        detector.release();
    }

    @Override
    public void detect(int isYuv,
                       int width, int height, int stride,
                       byte[] data, int dataOffset, int dataSize, int picWidth,
                       boolean isMirror,
                       boolean isFirstFrame, int frameInterval, float threshold) {
        // isYuv is dropped; every other argument reaches the native detector in the position it
        // was received.
        detector.detect(width, height, stride, data, dataOffset, dataSize, picWidth, isMirror, isFirstFrame, frameInterval, threshold);
    }
}
