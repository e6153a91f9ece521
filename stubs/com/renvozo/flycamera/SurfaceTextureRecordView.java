package com.renvozo.flycamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native GL view that shows camera frames through a SurfaceTexture and records
 * what it draws. There is no GL here: the view keeps a "GL thread" on which queued events and
 * draws run, creates its surface texture when attached, and keeps the record settings for the
 * {@link VideoEncoder} it holds.
 */
public class SurfaceTextureRecordView extends View implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "SurfaceTextureRecord";

    protected SurfaceTexture surfaceTexture;
    protected int oesTextureId;
    protected FrameRenderer oesRenderer;
    protected final float[] textureMatrix = new float[16];
    protected final float[] mvpMatrix = new float[16];
    protected int[] frameBuffers = new int[1];
    protected int[] outputTextures = new int[2];
    protected int[] outputBuffers = new int[2];
    protected int outputIndex;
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

    private final VideoEncoder videoEncoder = new VideoEncoder();
    private int recordOrientation;
    private final int[] recordRect = new int[4];
    private float recordSpeed = 1f;
    private boolean mirrorDisabled;
    private boolean recordEffect = true;
    private Bitmap watermark;
    private int watermarkPosition;
    private FrameSize watermarkSize;
    private boolean watermarkEnabled;

    private HandlerThread glThread;
    private Handler glHandler;
    private final List<Runnable> pendingEvents = new ArrayList<>();
    private boolean drawPending;

    public SurfaceTextureRecordView(Context context) {
        super(context);
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    public SurfaceTextureRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (pendingEvents) {
            glThread = new HandlerThread("GLThread");
            glThread.start();
            glHandler = new Handler(glThread.getLooper());
            glHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCreate();
                }
            });
            for (Runnable event : pendingEvents) {
                glHandler.post(event);
            }
            pendingEvents.clear();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        synchronized (pendingEvents) {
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
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        surfaceWidth = w;
        surfaceHeight = h;
        if (outputWidth == 0 || outputHeight == 0) {
            outputWidth = w;
            outputHeight = h;
        }
    }

    /**
     * Runs on the GL thread once the view is attached. Creates the surface texture the camera
     * draws into.
     */
    protected void onCreate() {
        try {
            surfaceTexture = new SurfaceTexture(oesTextureId);
            surfaceTexture.setOnFrameAvailableListener(this);
        } catch (RuntimeException e) {
            Log.w(TAG, "No surface texture: " + e.getMessage());
        }
        oesRenderer = new FrameRenderer(1);
    }

    /**
     * Runs on the GL thread when the view is detached.
     */
    protected void onRelease() {
        if (oesRenderer != null) {
            oesRenderer.release();
            oesRenderer = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        videoEncoder.release();
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        onFrameAvailable();
    }

    public void onFrameAvailable() {
    }

    /**
     * Runs an event on the GL thread; events queued before the view is attached run after its
     * creation.
     */
    public void queueEvent(Runnable event) {
        synchronized (pendingEvents) {
            if (glHandler != null) {
                glHandler.post(event);
            } else {
                pendingEvents.add(event);
            }
        }
    }

    /**
     * Asks for one draw on the GL thread; requests made while one is pending are merged.
     */
    public void requestRender() {
        synchronized (pendingEvents) {
            if (glHandler == null || drawPending) {
                return;
            }
            drawPending = true;
            glHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (pendingEvents) {
                        drawPending = false;
                    }
                    onDraw();
                }
            });
        }
    }

    protected void beginFrame() {
    }

    /**
     * Draws one frame on the GL thread; true when something was drawn.
     */
    protected boolean onDraw() {
        return false;
    }

    public VideoEncoder getVideoEncoder() {
        return videoEncoder;
    }

    public void setRecordOrientation(int orientation) {
        this.recordOrientation = orientation;
    }

    public int getRecordOrientation() {
        return recordOrientation;
    }

    public void setRecordRect(int left, int top, int width, int height) {
        recordRect[0] = left;
        recordRect[1] = top;
        recordRect[2] = width;
        recordRect[3] = height;
    }

    public int[] getRecordRect() {
        return recordRect.clone();
    }

    public void setRecordSpeed(float speed) {
        this.recordSpeed = speed;
    }

    public void setMirrorDisabled(boolean disabled) {
        this.mirrorDisabled = disabled;
    }

    public void setRecordEffect(boolean recordEffect) {
        this.recordEffect = recordEffect;
    }

    public void setWatermark(Bitmap watermark, int position, FrameSize size) {
        this.watermark = watermark;
        this.watermarkPosition = position;
        this.watermarkSize = size;
    }

    public void setWatermarkEnabled(boolean enabled) {
        this.watermarkEnabled = enabled;
    }

    public boolean isWatermarkEnabled() {
        return watermarkEnabled;
    }
}
