/*
 * Common contract of the three native segmentation backends: detect once per frame, release on GL
 * teardown.
 */
package com.renvozo.library.segment;

interface SegmentBackend {
    void release();

    void detect(int isYuv, int width, int height, int picWidth,
                byte[] data, int dataOffset, int dataSize,
                int stride, boolean isMirror,
                boolean isFirstFrame, int frameInterval, float threshold);
}
