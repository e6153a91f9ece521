package com.renvozo.flycamera;

/**
 * Stand-in for the GL frame library's drawing constants: a full-screen quad.
 */
public class RenderConfig {
    public static final float[] VERTEX_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
}
