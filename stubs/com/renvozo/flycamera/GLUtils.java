package com.renvozo.flycamera;

import android.opengl.GLES20;

/**
 * Stand-in for the GL frame library's texture helper (native GL library not available here).
 */
public class GLUtils {

    /**
     * Asks GL for as many textures as the array holds.
     */
    public static void createTextures(int[] textures) {
        GLES20.glGenTextures(textures.length, textures, 0);
    }
}
