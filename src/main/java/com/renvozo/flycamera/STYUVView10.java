/*
 * Renders camera preview either from the OES texture or from NV21 frames pushed through
 * feedYuvFrame, and reports the first drawn frame to an optional callback. feedYuvFrame copies
 * into writeFrame under writeLock, and updateFrame swaps that array into readFrame at the start of
 * each onDraw. runSegmentDetect passes readFrame to the YUV and RGBA callbacks and records their
 * answer in segmentDone. The YUV paths run it on a HandlerThread while the GL thread uploads
 * textures and wait for it; in mode 2 that answer picks the YUV or the OES texture. setPreviewSize
 * must be called first to size the buffers.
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
import com.renvozo.flycamera.Callbacks.FirstFrameRenderCallback;
import com.renvozo.flycamera.Callbacks.RgbaCallback;
import com.renvozo.flycamera.Callbacks.YuvDataCallback;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** 
 * Renders NV21 preview frames fed by the caller, or the camera surface texture,
 * depending on the texture mode.
 */
public class STYUVView10 extends SurfaceTexturePlayView10
{
    String TAG = "FLY_STYUVView";
    
    private FrameSize frameSize;
    private int[] textures;
    private Object writeLock = new Object();
    
    /**
     * Double buffer: feedYuvFrame fills writeFrame, and updateFrame swaps the references only when
     * frameReady is set, so readFrame keeps the last complete frame between feeds.
     */
    private volatile byte[] writeFrame;
    private volatile byte[] readFrame;
    private volatile boolean frameReady;
    /**
     * Y plane and VU plane byte counts; for 640x480 they are 307200 and 153600.
     */
    private int ySize;
    private int uvSize;
    
    FrameRenderer renderer;
    /**
     * Receives the VU plane copied out of readFrame, so that the chroma upload can wrap it from
     * offset 0.
     */
    byte[] uvBuffer;
    
    // for detect
    HandlerThread detectThread;
    Handler detectHandler;
    /**
     * detectDone is the wait and notify flag shared by postDetect, detectTask and waitDetect.
     * segmentDone holds the last callback result, and renderYuvAndOes reads it after the wait.
     */
    volatile boolean detectDone;
    volatile boolean segmentDone;
    Object detectLock = new Object();
    
    // for rgba output
    RgbaCallback rgbaCallback = null;
    byte[] rgbaBuffer;
    byte[] rgbBuffer;// temp yuv buffer for the conversion
    int rgbaWidth;
    int rgbaHeight;
    
    /**
     * Runs on detectThread and signals completion even when no callback is set, so waitDetect
     * always returns.
     */
    Runnable detectTask = new Runnable()
    {
        @Override
        public void run() {
            runSegmentDetect();
            synchronized (detectLock) {
                detectDone = true;
                detectLock.notify();
            }
        }
    };
    
    /**
     * pendingWriteCount counts onFrameAvailable calls, up to 10, and updateFrame snapshots it into
     * readCount. A readCount of 0 or 1 sends the YUV paths to the OES path.
     */
    private volatile int pendingWriteCount = 0;
    private int readCount = 0;
    private volatile int frameCount = 0;
    /**
     * onDraw maps 0 to the OES texture, 1 to fed YUV frames, and 2 to YUV or OES chosen by
     * segmentDone.
     */
    private int textureMode = 2;

    private FirstFrameRenderCallback firstFrameCallback;
    private YuvDataCallback yuvDataCallback;

    public STYUVView10(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public STYUVView10(Context context)
    {
        super(context);
        init();
    }
    
    private void init()
    {
    }
    
    /**
     * Called once per onDraw on the GL thread, before any upload or callback.
     */
    private void updateFrame()
    {
        readCount = pendingWriteCount;
        
        // update texture with next frame
        try {
            // A failed latch is printed, and the OES texture keeps its previous image.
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
     * The first call, or the first after a size change, allocates storage with glTexImage2D; later
     * calls overwrite it with glTexSubImage2D, which needs the same size.
     */
    private void uploadTextures()
    {
        if (textures == null) {
            // alloc two textures
            textures = new int[2];
            GLUtils.createTextures(textures);
            // upload Y plane
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, frameSize.width, frameSize.height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(readFrame, 0, ySize));
                
            // upload UV plane
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
            // NV21 puts interleaved VU pairs after the Y plane at half resolution, so a
            // LUMINANCE_ALPHA texture of width/2 by height/2 consumes exactly uvSize bytes:
            // 320*240*2 = 153600 for 640x480.
            System.arraycopy(readFrame, ySize, uvBuffer, 0, uvSize);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, frameSize.width / 2, frameSize.height / 2, 0, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(uvBuffer));
                
        } else {
            // just update the content
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, frameSize.width, frameSize.height, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(readFrame, 0, ySize));
                
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
            System.arraycopy(readFrame, ySize, uvBuffer, 0, uvSize);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, frameSize.width / 2, frameSize.height / 2, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(uvBuffer));
        }

        if (renderer == null) {
            renderer = new FrameRenderer(3);
        }

    }
    
    /**
     * Clears detectDone before posting, so that waitDetect waits for this frame's task; each call
     * must be paired with waitDetect.
     */
    private void postDetect()
    {
        detectDone = false;
        detectHandler.post(detectTask);
    }
    
    private void waitDetect()
    {
        synchronized (detectLock) {
            // The flag is re-checked after every wake-up; an interrupt is printed and the wait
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
     * The callbacks run while the textures are uploaded and drawn. Their result does not change
     * what this mode draws.
     */
    private boolean renderYuvTexture()
    {
        if (readCount <= 1) {
            return renderOesTexture();
        } else {
            postDetect();
            uploadTextures();
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
            renderer.draw(RenderConfig.VERTEX_COORDS, RenderConfig.TEXTURE_COORDS, textures, GLES20.GL_TEXTURE_2D, frameBuffers[0], mvpMatrix, textureMatrix);
            waitDetect();
        }
        
        return true;
    }
    
    /**
     * Here the callbacks run synchronously on the GL thread before the draw. Both early returns
     * clear the colour buffer and return false, which also skips the first-frame notification in
     * onDraw.
     */
    private boolean renderOesTexture()
    {
        if (textureHeight == 0 || textureWidth == 0) {
            Log.w(TAG, "invalid texture size");
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return false;
        }
        // no camera frame available yet
        if (readCount < 1) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return false;
        }
        
        runSegmentDetect();
            
        // render oes texture
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
            
        oesRenderer.draw(RenderConfig.VERTEX_COORDS, RenderConfig.TEXTURE_COORDS, oesTextureId, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, frameBuffers[0], mvpMatrix, textureMatrix);
        
        return true;
    }
    
    /**
     * Only the upload overlaps the callbacks; the draw waits for segmentDone. True draws the fed
     * YUV frame and false draws the OES texture. If no callback is set, segmentDone keeps its
     * earlier value, which starts as false.
     */
    private boolean renderYuvAndOes()
    {
        if (readCount <= 1) {
            return renderOesTexture();
        } else {
            // upload yuv frame to textures
            
            postDetect();
            uploadTextures();
            
            waitDetect();
            
            
            if (segmentDone) {
                // render yuv textures
                GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                renderer.draw(RenderConfig.VERTEX_COORDS, RenderConfig.TEXTURE_COORDS, textures, GLES20.GL_TEXTURE_2D, frameBuffers[0], mvpMatrix, textureMatrix);
            } else {
                if (textureHeight == 0 || textureWidth == 0) {
                    Log.w(TAG, "invalid texture size");
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    return false;
                }
                // no camera frame available yet
                if (readCount < 1) {
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    return false;
                }
                    
                // render oes texture
                GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                oesRenderer.draw(RenderConfig.VERTEX_COORDS, RenderConfig.TEXTURE_COORDS, oesTextureId, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, frameBuffers[0], mvpMatrix, textureMatrix);
            }
        }
        
        return true;
    }
    
    /**
     * Throws for any format other than NV21. The counters are reset at once, and the buffer and
     * texture work is handed to queueEvent.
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
                public void run() {
                    // Same size: both buffers become zero-filled arrays of the same length, and
                    // the textures are kept.
                    if (frameSize != null && frameSize.width == width && frameSize.height == height) {
                        // just clear frame data
                        writeFrame = new byte[writeFrame.length];
                        readFrame = new byte[readFrame.length];
                    } else {
                        frameSize = new FrameSize(width, height);
                        ySize = frameSize.width * frameSize.height;
                        uvSize = ySize / 2;
                        // For NV21, getBitsPerPixel returns 12, so 640x480 needs 307200*12/8 =
                        // 460800 bytes; feedYuvFrame requires exactly this length.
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
            });
            
    }
    
    public void setTextureMode(int mode)
    {
        if (mode < 0 || mode > 2) {
            throw new RuntimeException("invalide texture mode");
        }
        
        this.textureMode = mode;
    }
    
    /**
     * For 320x240, rgbaBuffer is 307200 bytes and rgbBuffer is 115200 bytes. A non-null callback
     * enables the RGBA branch of runSegmentDetect.
     */
    public void setRgbaOutput(RgbaCallback callback, int width, int height)
    {
        rgbaWidth = width;
        rgbaHeight = height;
        rgbaBuffer = new byte[width * height * 4];
        rgbBuffer = new byte[width * height * 3 / 2];
        this.rgbaCallback = callback;
    }
        
    /**
     * Starts the thread that detectTask runs on, each time the surface is created; onRelease quits
     * it.
     */
    @Override
    protected void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        super.onSurfaceCreated(gl, config);
        detectThread = new HandlerThread("FaceDetectionThread");
        detectThread.start();
        detectHandler = new Handler(detectThread.getLooper());
    }
    
    // copies a new frame into the view's write buffer,
    // later changes to the caller's array do not affect the view
    public void feedYuvFrame(byte[] data)
    {
        if (data == null) {
            Log.w(TAG, "yuv data is null!!!");
            return;
        }
        if (writeFrame == null) {
            Log.w(TAG, "mWriteFrame not yet inited");
            return;
        }
            
        // Frames whose length differs from the buffers sized by setPreviewSize are dropped.
        if (data.length != writeFrame.length) {
            Log.w(TAG, "camera yuv preview data size does not equal to cached frame:" + data.length + ":" + writeFrame.length);
            return;
        }
            
        synchronized (writeLock) {
            // writeFrame is re-read under the lock because updateFrame may have swapped the arrays
            // after the unlocked checks; the length check is then repeated against that array.
            byte[] frame = writeFrame;
            if (data.length != frame.length) {
                return;
            }
            System.arraycopy(data, 0, frame, 0, frame.length);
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
     * Mode 1 renders only when a frame is fed, so camera notifications just update the count.
     */
    public void onFrameAvailable()
    {
        if (pendingWriteCount < 10) {
            pendingWriteCount++;
        }
        // yuv texture mode renders on the feed call
        if (textureMode != 1) {
            requestRender();
        }
    }
    
    /**
     * The colour buffer is cleared until setPreviewSize's queued task has set frameSize.
     * firstFrameCallback fires on the first frame a path reports as rendered, and onRelease
     * re-arms it.
     */
    @Override
    protected void onDraw()
    {
        beginFrame();
        
        if (frameSize == null) {
            Log.d(TAG, "yuv data not yet init");
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else {
            updateFrame();
            boolean rendered = false;
            switch (textureMode) {
                case 1:
                    rendered = renderYuvTexture();
                    break;
                case 0:
                    rendered = renderOesTexture();
                    break;
                case 2:
                    rendered = renderYuvAndOes();
                    break;
                default:
                    Log.e(TAG, "invalid texture mode");
                    break;
            }
            
            // notify first frame
            if (rendered) {
                super.onDraw();
                if (isFirstFrame && this.firstFrameCallback !=null){
                    Log.d(TAG, "onFirstFrameRendered");
                    this.firstFrameCallback.onFirstFrameRendered();
                    isFirstFrame = false;
                }
            }
        }
    }
    
    /**
     * Resets the counters and isFirstFrame, and clears frameSize so onDraw waits for
     * setPreviewSize again. It then frees the textures, the renderer and the detect thread before
     * the superclass release.
     */
    @Override
    protected void onRelease()
    {
        pendingWriteCount = 0;
        frameCount = 0;
        isFirstFrame = true;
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
     * Reads readFrame and frameSize, so it must run after updateFrame. When both callbacks are
     * set, the RGBA result overwrites the YUV result in segmentDone.
     */
    void runSegmentDetect()
    {
        if (yuvDataCallback != null) {
            segmentDone = yuvDataCallback.onYuvData(readFrame, frameSize.width, frameSize.height, frameOrientation);
        }
        
        if (rgbaCallback != null) {
            boolean mirror = isMirror;
            int rotation=previewRotation;
            boolean isOrientationDifferent=false;
            // A differing 90 or 270 output rotation keeps the preview rotation, inverts mirroring
            // and requests a transpose. Any other differing output rotation replaces the rotation;
            // for example, preview 90 with output 180 converts at 180.
            if (outputRotation != previewRotation) {
                if (outputRotation == 90 || outputRotation == 270) {
                    mirror = !mirror;
                    isOrientationDifferent=true;
                }
                else {
                    rotation = outputRotation;
                }
            }
            
            // convert & rotate & resize
            LibYUVWrapper.NV21ToRGBARotateScale(readFrame, rgbaBuffer, frameSize.width, frameSize.height, rgbaWidth, rgbaHeight, rotation, mirror, isOrientationDifferent, rgbBuffer);
            // Reported width and height swap when the preview rotation is not 0 or 180; a 320x240
            // setting with preview 270 is reported as 240x320.
            int wantRotation = previewRotation;
            int wantWidth = rgbaWidth;
            int wantHeight = rgbaHeight;
            if (wantRotation != 0 && wantRotation != 180) {
                wantWidth = rgbaHeight;
                wantHeight = rgbaWidth;
            }
            
            segmentDone = rgbaCallback.onRgbaData(rgbaBuffer, wantWidth, wantHeight, frameOrientation);
        }
    }

    public void setFirstFrameRenderCallback(
            FirstFrameRenderCallback firstFrameRenderCallback) {
        this.firstFrameCallback=firstFrameRenderCallback;
    }

    public void setYUVDataCallback(YuvDataCallback yuvDataCallback){
        this.yuvDataCallback = yuvDataCallback;
    }
}
