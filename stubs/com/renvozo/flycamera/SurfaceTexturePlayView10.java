package com.renvozo.flycamera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the native GL ES 1.0 view that plays camera frames from a SurfaceTexture. There is
 * no GL here: queued events and draws run on the view's own thread, and the surface is "created"
 * when the view is attached.
 */
public class SurfaceTexturePlayView10 extends View {

    protected SurfaceTexture surfaceTexture;
    protected int oesTextureId;
    protected FrameRenderer oesRenderer;
    protected final float[] textureMatrix = new float[16];
    protected final float[] mvpMatrix = new float[16];
    protected int[] frameBuffers = new int[1];
    protected int surfaceWidth;
    protected int surfaceHeight;
    protected int textureWidth;
    protected int textureHeight;
    protected int outputWidth;
    protected int outputHeight;
    protected int frameOrientation;
    protected int previewRotation;
    protected int outputRotation;
    protected boolean isMirror;
    protected boolean isFirstFrame = true;

    private HandlerThread glThread;
    private Handler glHandler;

    public SurfaceTexturePlayView10(Context context) {
        super(context);
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    public SurfaceTexturePlayView10(Context context, AttributeSet attrs) {
        super(context, attrs);
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        glThread = new HandlerThread("GLThread10");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        glHandler.post(new Runnable() {
            @Override
            public void run() {
                onSurfaceCreated(null, null);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (glHandler != null) {
            glHandler.post(new Runnable() {
                @Override
                public void run() {
                    onRelease();
                }
            });
            glThread.quitSafely();
            glThread = null;
            glHandler = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        surfaceWidth = w;
        surfaceHeight = h;
    }

    protected void onSurfaceCreated(GL10 gl, EGLConfig config) {
        try {
            surfaceTexture = new SurfaceTexture(oesTextureId);
        } catch (RuntimeException ignored) {
        }
        oesRenderer = new FrameRenderer(1);
    }

    protected void onRelease() {
        if (oesRenderer != null) {
            oesRenderer.release();
            oesRenderer = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    public void queueEvent(Runnable event) {
        if (glHandler != null) {
            glHandler.post(event);
        }
    }

    public void requestRender() {
        if (glHandler != null) {
            glHandler.post(new Runnable() {
                @Override
                public void run() {
                    onDraw();
                }
            });
        }
    }

    protected void beginFrame() {
    }

    /**
     * Draws one frame on the GL thread.
     */
    protected void onDraw() {
    }
}
