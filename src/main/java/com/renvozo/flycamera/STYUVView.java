/*
 * Displays camera preview with OpenGL ES, either from the camera's external OES texture or from
 * NV21 byte frames pushed through feedYuvFrame, and passes each drawn frame to optional callbacks.
 * feedYuvFrame copies into writeFrame under writeLock, and updateFrame, at the start of each
 * onDraw, swaps that array into readFrame. The YUV paths upload readFrame as a Y texture plus a
 * half-size VU texture. While the GL thread uploads and draws, detectTask runs the YUV and RGBA
 * callbacks on a separate HandlerThread, and waitDetect blocks until it finishes. setPreviewSize
 * must run first, because it allocates the buffers that feedYuvFrame checks against.
 */
package com.renvozo.flycamera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.flycamera.Callbacks.RgbaCallback;
import com.renvozo.flycamera.Callbacks.SegmentDetectCallback;
import com.renvozo.flycamera.Callbacks.YuvDataCallback;

import java.nio.ByteBuffer;

/**
 * an OpenGL ES view that process yuv data produced by video source
 */
public class STYUVView extends SurfaceTextureRecordView
{
    String TAG = "FLY_STYUVView";

    private FrameSize frameSize;
    private int[] textures;
    private Object writeLock = new Object();

    /**
     * Double buffer: feedYuvFrame fills writeFrame, and updateFrame swaps the two references only
     * when frameReady is set. readFrame therefore holds the latest complete frame, and it is
     * reused unchanged when no new frame has arrived.
     */
    private volatile byte[] writeFrame;
    private volatile byte[] readFrame;
    private volatile boolean frameReady;
    /**
     * Byte counts of the Y plane and the interleaved VU plane; for 640x480, ySize is 307200 and
     * uvSize is 153600.
     */
    private int ySize;
    private int uvSize;

    FrameRenderer renderer;
    /**
     * Receives the VU plane copied out of readFrame, so that it can be wrapped from offset 0 for
     * the chroma texture; its length is uvSize.
     */
    byte[] uvBuffer;

    // for detect
    HandlerThread detectThread;
    Handler detectHandler;
    /**
     * Handshake flag between postDetect, detectTask and waitDetect; the wait and notify are
     * guarded by detectLock.
     */
    volatile boolean detectDone;
    Object detectLock = new Object();

    /**
     * The frame given to the segment and YUV callbacks, which is readFrame or, after autoScaleYUV
     * resizing, scaledYuv; segmentSize holds its dimensions.
     */
    byte[] segmentInput;
    byte[] scaledYuv;
    FrameSize segmentSize = new FrameSize(0, 0);
    boolean autoScaleYUV = false;
    private SegmentDetectCallback segmentCallback;
    private YuvDataCallback yuvDataCallback;

    // for rgba output
    RgbaCallback rgbaCallback = null;
    byte[] rgbaBuffer;
    byte[] rgbBuffer;// temp yuv buffer for the conversion
    /**
     * Written on the detect thread by whichever callback ran last, and read by renderYuvAndOes
     * after waitDetect. When no callback is set, it keeps its earlier value, which starts as
     * false.
     */
    volatile boolean yuvCallbackResult;
    int rgbaWidth;
    int rgbaHeight;

    /**
     * Runs on detectThread. When both callbacks are set, the RGBA result overwrites the YUV
     * result. It ends by setting detectDone and notifying, which releases waitDetect.
     */
    Runnable detectTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (yuvDataCallback != null) {
                yuvCallbackResult = yuvDataCallback.onYuvData(segmentInput, segmentSize.width, segmentSize.height, frameOrientation);
            }
            if (rgbaCallback != null) {
                boolean mirror = isMirror;
                int rotation = previewRotation;
                boolean transpose = false;
                // A 90 or 270 output rotation that differs from the preview keeps the preview
                // rotation, inverts mirroring and requests a transpose. Any other differing output
                // rotation replaces the rotation: preview 90 with output 180 converts at 180.
                if (outputRotation != previewRotation) {
                    if (outputRotation == 90 || outputRotation == 270) {
                        mirror = !mirror;
                        transpose = true;
                    }
                    else {
                        rotation = outputRotation;
                    }
                }
                // convert & rotate & resize
                LibYUVWrapper.NV21ToRGBARotateScale(readFrame, rgbaBuffer, frameSize.width, frameSize.height, rgbaWidth, rgbaHeight, rotation, mirror, transpose, rgbBuffer);
                // The reported size is rgbaWidth by rgbaHeight, swapped when the preview rotation
                // is not 0 or 180; a 320x240 setting with preview 90 is reported as 240x320.
                int wantRotation = previewRotation;
                int wantWidth = rgbaWidth;
                int wantHeight = rgbaHeight;
                if (wantRotation != 0 && wantRotation != 180) {
                    wantWidth = rgbaHeight;
                    wantHeight = rgbaWidth;
                }

                yuvCallbackResult = rgbaCallback.onRgbaData(rgbaBuffer, wantWidth, wantHeight, frameOrientation);
            }
            // Notifying under detectLock pairs with waitDetect's loop, so the GL thread cannot
            // miss the wake-up.
            synchronized (detectLock) {
                detectDone = true;
                detectLock.notify();
            }
        }
    };


    /**
     * pendingWriteCount counts onFrameAvailable calls, up to 10, and updateFrame copies it into
     * readCount. While readCount is at or below modeOneThreshold, which is 0 or 1 here, the YUV
     * paths fall back to renderOesTexture.
     */
    private volatile int pendingWriteCount = 0;
    private volatile int frameCount = 0;
    private int readCount = 0;
    private int modeOneThreshold = 1;
    /**
     * onDraw maps 0 to the OES texture, 1 to fed YUV frames, and 2 to YUV with an OES redraw when
     * the callbacks return false.
     */
    private int textureMode = 2;

    public STYUVView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public STYUVView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
    }

    /**
     * Called once per onDraw on the GL thread, before any texture upload.
     */
    private void updateFrame()
    {
        readCount = pendingWriteCount;

        // update texture with next frame
        try {
            // Latches the newest camera image into the OES texture; a failure is printed and
            // drawing continues with the previous texture content.
            surfaceTexture.updateTexImage();
        } catch (RuntimeException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // get the texture transformation matrix
        surfaceTexture.getTransformMatrix(textureMatrix);

        // process current frame
        // avoid modify the data when render thread is upload the data into texture
        synchronized (writeLock) {
            // Without a new fed frame, readFrame keeps the previous frame and is uploaded again.
            if (frameReady) {
                byte[] tmp = writeFrame;
                writeFrame = readFrame;
                readFrame = tmp;
                frameReady = false;
            }
        }
    }

    /**
     * Requires updateFrame to have run with frameSize set. The first call, or the first after a
     * size change in setPreviewSize, allocates texture storage with glTexImage2D; later calls
     * overwrite it at the same size with glTexSubImage2D.
     */
    private void uploadTextures()
    {
        if (textures == null) {
            // alloc two textures
            textures = new int[2];
            GLUtils.createTextures(textures);
            // upload Y plane
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                    frameSize.width, frameSize.height, 0, GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(readFrame, 0, ySize));

            // upload UV plane
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
            // NV21 stores width*height Y bytes followed by interleaved VU pairs at half width and
            // half height. A LUMINANCE_ALPHA texture of width/2 by height/2 therefore takes
            // exactly uvSize bytes: 320*240*2 = 153600 for 640x480.
            System.arraycopy(readFrame, ySize, uvBuffer, 0, uvSize);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA,
                    frameSize.width / 2, frameSize.height / 2, 0, GLES20.GL_LUMINANCE_ALPHA,
                    GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(uvBuffer));

        } else {
            // just update the content
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, frameSize.width, frameSize.height,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(readFrame, 0, ySize));

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
            System.arraycopy(readFrame, ySize, uvBuffer, 0, uvSize);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, frameSize.width / 2, frameSize.height / 2,
                    GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(uvBuffer));
        }

        // Created lazily on the first upload and released in onRelease.
        if (renderer == null) {
            renderer = new FrameRenderer(3);
        }

    }

    /**
     * Clears detectDone before posting, so that waitDetect blocks until this frame's task has
     * finished, not an earlier one; each call must be followed by waitDetect.
     */
    private void postDetect()
    {
        detectDone = false;
        detectHandler.post(detectTask);
    }

    private void waitDetect()
    {
        synchronized (detectLock) {
            // The loop re-checks the flag after each wake-up; an interrupt is printed and the wait
            // resumes.
            while (!detectDone) {
                try {
                    detectLock.wait();
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Detection is posted first, so the callbacks run on detectThread while this thread uploads
     * and draws.
     */
    private boolean renderYuvTexture()
    {
        if (readCount <= modeOneThreshold) {
            return renderOesTexture();
        } else {
            postDetect();
            uploadTextures();
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
            renderer.draw(RenderConfig.VERTEX_COORDS, RenderConfig.TEXTURE_COORDS, textures,
                    GLES20.GL_TEXTURE_2D, frameBuffers[0], mvpMatrix, textureMatrix);
            runSegmentDetect();
            waitDetect();
        }

        return true;
    }


    /**
     * Returns false without drawing until the OES texture size is known and at least one
     * frame-available call has been counted. These checks come before postDetect, so no task is
     * left unwaited.
     */
    private boolean renderOesTexture()
    {
        if (textureHeight == 0 || textureWidth == 0) {
            Log.w(TAG, "invalid texture size");
            return false;
        }
        // no camera frame available yet
        if (readCount < 1) {
            return false;
        }

        postDetect();
        // render oes texture
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        oesRenderer.draw(RenderConfig.VERTEX_COORDS, RenderConfig.TEXTURE_COORDS, oesTextureId,
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES, frameBuffers[0], mvpMatrix, textureMatrix);
        runSegmentDetect();
        waitDetect();
        return true;
    }

    /**
     * The YUV frame is drawn first. When the callbacks report false, the OES texture is drawn over
     * it, into the same frame buffer and with the same matrices.
     */
    private boolean renderYuvAndOes()
    {
        if (readCount <= modeOneThreshold) {
            return renderOesTexture();
        } else {
            // upload yuv frame to textures
            postDetect();
            uploadTextures();
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
            renderer.draw(RenderConfig.VERTEX_COORDS, RenderConfig.TEXTURE_COORDS, textures,
                    GLES20.GL_TEXTURE_2D, frameBuffers[0], mvpMatrix, textureMatrix);
            runSegmentDetect();
            waitDetect();
            if (yuvCallbackResult) {
                // callback handled the frame, keep the yuv rendering
            } else {
                if (textureHeight == 0 || textureWidth == 0) {
                    Log.w(TAG, "invalid texture size");
                    return false;
                }
                // no camera frame available yet
                if (readCount < 1) {
                    return false;
                }

                // render oes texture
                GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                oesRenderer.draw(RenderConfig.VERTEX_COORDS, RenderConfig.TEXTURE_COORDS, oesTextureId,
                        GLES11Ext.GL_TEXTURE_EXTERNAL_OES, frameBuffers[0], mvpMatrix, textureMatrix);
            }
        }
        return true;
    }

    /**
     * Throws for any format other than NV21. The counters are reset at once. The buffer and
     * texture work is handed to queueEvent and runs under writeLock, so feedYuvFrame never copies
     * into a buffer while it is being replaced.
     */
    public void setPreviewSize(final int width, final int height, final int format)
    {
        // only support NV21
        if (format != ImageFormat.NV21) {
            throw new RuntimeException("YUVProcessor support NV21 format only");
        }

        frameCount = 0;
        pendingWriteCount = 0;
        queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (writeLock) {
                // Same size: both buffers are replaced with zero-filled arrays of the same length,
                // and the textures are kept.
                if (frameSize != null && frameSize.width == width && frameSize.height == height) {
                    // just clear frame data
                    writeFrame = new byte[writeFrame.length];
                    readFrame = new byte[readFrame.length];
                } else {
                    frameSize = new FrameSize(width, height);
                    ySize = frameSize.width * frameSize.height;
                    uvSize = ySize / 2;
                    // For NV21, getBitsPerPixel returns 12, so 640x480 needs 307200*12/8 = 460800
                    // bytes; feedYuvFrame requires exactly this length.
                    int requiredSize = ySize * ImageFormat.getBitsPerPixel(format) / 8;

                    // adapt read&write frame buffers
                    writeFrame = new byte[requiredSize];
                    readFrame = new byte[requiredSize];
                    uvBuffer = new byte[uvSize];

                    //new texture size, delete old textures
                    if (textures != null) {
                        if (GLES20.glIsTexture(textures[0])) {
                            GLES20.glDeleteTextures(textures.length, textures, 0);
                        }
                        textures = null;
                    }
                }
                }
            }
        });

    }

    public void setTextureMode(int mode)
    {
        if (mode < 0
                || mode > 2) {
            throw new RuntimeException("invalide texture mode");
        }

        textureMode = mode;
    }

    /**
     * rgbaBuffer holds width*height*4 RGBA bytes and rgbBuffer width*height*3/2 scratch bytes; for
     * 320x240 these are 307200 and 115200. A non-null callback enables the RGBA branch of
     * detectTask.
     */
    public void setRgbaOutput(RgbaCallback callback, int width, int height)
    {
        rgbaWidth = width;
        rgbaHeight = height;
        rgbaBuffer = new byte[width * height * 4];
        rgbBuffer = new byte[width * height * 3 / 2];
        rgbaCallback = callback;
    }

    // copies a new frame into the view's write buffer,
    // later changes to the caller's array do not affect the view
    public void feedYuvFrame(byte[] data)
    {
        if (data == null) {
            Log.w(TAG, "yuv data is null!!!");
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return;
        }
        synchronized (writeLock) {
        if (writeFrame == null) {
            Log.w(TAG, "mWriteFrame not yet inited");
            return;
        }

        // Frames whose length differs from the buffers sized by setPreviewSize are dropped.
        if (data.length != writeFrame.length) {
            Log.w(TAG, "camera yuv preview data size does not equal to cached frame:" +
                    data.length + ":" + writeFrame.length);
            return;
        }

            System.arraycopy(data, 0, writeFrame, 0, writeFrame.length);
            frameReady = true;
        }
        // update frame counter & request render
        if (frameCount < 10) {
            frameCount++;
        }

        // render
        if (textureMode != 0) {
            requestRender();
        }
    }

    /**
     * Starts the thread that detectTask runs on; postDetect relies on detectHandler being set
     * here, and onRelease quits the thread.
     */
    @Override
    protected void onCreate()
    {
        super.onCreate();
        detectThread = new HandlerThread("FaceDetectionThread");
        detectThread.start();
        detectHandler = new Handler(detectThread.getLooper());
    }

    @Override
    public void onFrameAvailable()
    {
        // The cap of 10 keeps readCount above modeOneThreshold once frames are flowing.
        if (pendingWriteCount < 10) {
            pendingWriteCount++;
        }
        // yuv texture mode renders on the feed call
        if (textureMode != 1) {
            requestRender();
        }
    }

    /**
     * Returns true only when a render path drew a frame. Nothing is drawn until setPreviewSize's
     * queued task has set frameSize.
     */
    @Override
    protected boolean onDraw()
    {
        boolean rendered = false;
        beginFrame();

        if (frameSize == null) {
            Log.d(TAG, "yuv data not yet init");
        } else {
            updateFrame();
            // segment detect
            segmentInput = readFrame;
            segmentSize.width = frameSize.width;
            segmentSize.height = frameSize.height;
            if (autoScaleYUV) {
                if (outputWidth != frameSize.width || outputHeight != frameSize.height) {
                    // scaledYuv is reallocated only when the output size changes; 1280x720 scaled
                    // to 640x360 needs 640*360*3/2 = 345600 bytes. A product of zero or less
                    // leaves the unscaled frame in place.
                    int scaleFrameSize = outputWidth * outputHeight * 3 / 2;
                    if (scaleFrameSize > 0) {
                        if (scaledYuv == null || scaledYuv.length != scaleFrameSize) {
                            scaledYuv = new byte[scaleFrameSize];
                        }
                        // scale yuv buffer
                        LibYUVWrapper.NV21Scale(readFrame, scaledYuv, frameSize.width, frameSize.height, outputWidth,
                                outputHeight);
                        segmentInput = scaledYuv;
                        segmentSize.width = outputWidth;
                        segmentSize.height = outputHeight;
                    }
                }
            }

            switch (textureMode) {
                case 1:
                    rendered = renderYuvTexture();
                    break;
                case 2:
                    rendered = renderYuvAndOes();
                    break;
                case 0:
                    rendered = renderOesTexture();
                    break;
                default:
                    Log.e(TAG, "invalid texture mode");
                    break;
            }
        }
        return rendered;
    }

    /**
     * Clearing frameSize makes onDraw draw nothing until setPreviewSize runs again. The textures,
     * the renderer and the detect thread are freed before the superclass release.
     */
    @Override
    protected void onRelease()
    {
        pendingWriteCount = 0;
        frameCount = 0;
        frameSize = null;
        if (textures != null) {
            if (GLES20.glIsTexture(textures[0])) {
                GLES20.glDeleteTextures(textures.length, textures, 0);
            }
            textures = null;
        }

        if (renderer != null) {
            renderer.release();
            renderer = null;
        }

        if (detectThread != null) {
            detectThread.quit();
            detectThread = null;
        }
        detectHandler = null;

        super.onRelease();
    }

    /**
     * Called on the GL thread between the draw and waitDetect, so it can overlap detectTask. The
     * length passed is the NV21 size of segmentInput, 460800 for 640x480.
     */
    public void runSegmentDetect()
    {
        if (segmentCallback != null) {
            segmentCallback.onDetectFrame(segmentInput, 0, segmentSize.width * segmentSize.height * 3 / 2,
                    segmentSize.width, 1, segmentSize.width, segmentSize.height, frameOrientation);
        }
    }

    public void setAutoScaleYUV(boolean scale)
    {
        autoScaleYUV = scale;
    }

    public void setSegmentDetectCallback(SegmentDetectCallback callback)
    {
        segmentCallback = callback;
    }

    public void setYUVDataCallback(YuvDataCallback callback)
    {
        yuvDataCallback = callback;
    }

}
