/*
 * Wraps the native MteOpticalFlowSegmentRealtimeDetector as SegmentDetector's mixed backend; init
 * takes the model, a shader path and whether that shader is already loaded, at high precision, and
 * a false result becomes an IOException that SegmentDetector logs while leaving its backend unset.
 */
package com.renvozo.library.segment;

import com.renvozo.core.segment.MteOpticalFlowSegmentRealtimeDetector;
import com.renvozo.core.segment.MteSegmentRealtimeDetector;

import java.io.IOException;

final class OpticalFlowSegmentDetector implements SegmentBackend {

    private final MteOpticalFlowSegmentRealtimeDetector detector = new MteOpticalFlowSegmentRealtimeDetector();

    OpticalFlowSegmentDetector(String modelPath, boolean preload, String shaderPath, boolean shaderLoaded) throws IOException {
        if (!detector.init(modelPath, preload, shaderPath, shaderLoaded, MteSegmentRealtimeDetector.ShaderPrecisionType.GL_SHADER_HIGH_PRECISION)) {
            throw new IOException("Meitu GPU Segment init failed.");
        }
    }

    @Override
    public void release() {
        detector.release();
    }

    @Override
    public void detect(int isYuv,
                       int width, int height, int picWidth,
                       byte[] data, int dataOffset, int dataSize,
                       int stride, boolean isMirror,
                       boolean isFirstFrame, int frameInterval, float threshold) {

        // All twelve arguments pass through in the same order, frame bytes included.
        detector.detect(isYuv, width, height, picWidth,
                data, dataOffset, dataSize, stride, isMirror, isFirstFrame, frameInterval, threshold);
    }
}
