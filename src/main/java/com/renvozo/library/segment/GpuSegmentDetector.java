/*
 * Wraps the native MteSegmentRealtimeDetector as a SegmentBackend, initialised at high shader
 * precision with a shader path and a flag saying whether that shader is already loaded; a false
 * init becomes an IOException.
 */
package com.renvozo.library.segment;

import com.renvozo.core.segment.MteSegmentRealtimeDetector;

import java.io.IOException;

final class GpuSegmentDetector implements SegmentBackend {

    private final MteSegmentRealtimeDetector detector = new MteSegmentRealtimeDetector();

    GpuSegmentDetector(String modelPath, boolean preload, String shaderPath, boolean shaderLoaded) throws IOException {
        if (!detector.init(modelPath, preload, shaderPath, shaderLoaded, MteSegmentRealtimeDetector.ShaderPrecisionType.GL_SHADER_HIGH_PRECISION)) {
            throw new IOException("Meitu GPU Segment init failed.");
        }
    }

    @Override
    public void release() {
        detector.release();
    }

    @Override
    public void detect(int isYuv, int w, int h, int stride, byte[] data, int dataOffset, int dataSize,
                       int picWidth, boolean isMirror, boolean isFirstFrame, int frameInterval, float threshold) {
        // Only isYuv, the dimensions, the fourth argument and the threshold are forwarded; frame
        // bytes, mirroring, first-frame flag and interval go unused.
        detector.detect(isYuv, w, h, stride, threshold);
    }
}
