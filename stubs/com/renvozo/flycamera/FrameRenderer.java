package com.renvozo.flycamera;

/**
 * Stand-in for the native GL frame renderer: it keeps what it is asked to draw and draws nothing
 * (there is no GL here).
 */
public class FrameRenderer {
    private final int textureCount;
    private int drawCount;
    private boolean released;

    public FrameRenderer(int textureCount) {
        this.textureCount = textureCount;
    }

    public void draw(float[] vertexCoords, float[] textureCoords, int[] textures, int target, int frameBuffer,
                     float[] mvpMatrix, float[] textureMatrix) {
        drawCount++;
    }

    public void draw(float[] vertexCoords, float[] textureCoords, int texture, int target, int frameBuffer,
                     float[] mvpMatrix, float[] textureMatrix) {
        drawCount++;
    }

    public int getTextureCount() {
        return textureCount;
    }

    public int getDrawCount() {
        return drawCount;
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
