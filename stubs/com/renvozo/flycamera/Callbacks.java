package com.renvozo.flycamera;

/**
 * Stand-in for the callbacks of the native GL frame library's views.
 */
public class Callbacks {

    public interface RgbaCallback {
        boolean onRgbaData(byte[] data, int width, int height, int orientation);
    }

    public interface YuvDataCallback {
        boolean onYuvData(byte[] data, int width, int height, int orientation);
    }

    public interface SegmentDetectCallback {
        void onDetectFrame(byte[] data, int dataOffset, int dataSize, int picWidth, int isYuv, int width,
                           int height, int cameraRotation);
    }

    public interface FirstFrameRenderCallback {
        void onFirstFrameRendered();
    }
}
