package com.renvozo.flycamera;

/**
 * Stand-in for the GL frame library's frame size (native GL/encoder library not available here).
 */
public class FrameSize {
    public int width;
    public int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
