/*
 * Implements the editor over static mmtools natives. nativeOpen calls nOpen and, on success, opens
 * the same file again in a VideoFilterEdit to copy its size, rotation and duration into fields.
 * The query methods return those fields. Frame reading and stripping are unsupported and throw.
 * nOpen and nClose take no handle argument, so no instance is identified to them.
 */
package com.renvozo.media.tools.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.media.tools.ToolsNativeLoader;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Package-private. VideoEditerFactory creates VideoFilterEdit, not this class.
 */
class VideoEditerAny extends VideoEditer {
	/**
	 * Holds nOpen's last result, separate from the base class's opened flag; nativeClose clears
	 * it.
	 */
	private boolean nativeOpened;
	private int videoWidth;
    private int videoHeight;
	private int showWidth;
	private int showHeight;
	private int rotation;
	private long duration;
	/**
	 * Used only to build the VideoFilterEdit that reads metadata in nativeOpen.
	 */
	private Context context;
    private static boolean callbacksDisabled = false;
    private static VideoEditerAny instance = null;
    
    public static enum MTTargetVideoSize {
        MT_TARGET_VIDEO_1_1,
        MT_TARGET_VIDEO_3_4,
        MT_TARGET_VIDEO_4_3,
        MT_TARGET_VIDEO_16_9,
        MT_TARGET_VIDEO_9_16
    }

    public static enum MeiPaiWaterMarkType {
    	WATERMARK_NONE,
    	WATERMARK_TOP_LEFT,
    	WATERMARK_TOP_RIGHT,
    	WATERMARK_BOTTOM_LEFT,
    	WATERMARK_BOTTOM_RIGHT
 	}

	public static enum MTVideoImportSizeMode {
		MT_IMPORT_MAX_SIZE,
		MT_IMPORT_MIN_SIZE,
		MT_IMPORT_MIN_SIZE_MULTIPLE_16,
		MT_IMPORT_FREE
    }

    static {
        // Loads the tools libraries before the native methods below can be called; a load error
        // escapes class initialization.
        ToolsNativeLoader.loadLibraries();
    }

	private static final Handler mainHandler;

	static {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public VideoEditerAny(final Context context) {
		this.context = context;
	}
    
    @Override
    protected
    int nativeStrip(String inFile, String outFile, int type) {
    	// Throws instead of returning an error code, so VideoEditer.strip catches this and reports
    	// false.
    	throw new RuntimeException("Any video remuxstrip not support, Try software FFmpeg Strip version");
    }

    @Override
    protected
    Bitmap readFrame(float pts) {
    	// VideoEditer.getFrame does not catch this, so getFrame on this editor always throws.
    	throw new RuntimeException("Hardware video get video frame not support, Try software FFmpeg get video frame version");
    }
    
    /**
     * Static natives with no handle argument; nativeOpen and nativeClose use this open and close
     * pair.
     */
    private static native boolean 		nOpen(String inputFile);
    private static native boolean 		nClose();
    
    private static native boolean       nSetImportMode(int scaleMode, int waterMark);
    private static native boolean       nSetWaterMark(String path, int waterMarkPos);
    private static native boolean       nSetEndingWaterMark(String path);
    
    private static native boolean 		nCutVideoWithTime(String inputFile, double startTime, double endTime);
	private static native boolean 		nCutVideoFillFrame(String inputFile, double startTime, double endTime, byte[] frameData, int frameDataSize);

    private static native boolean        nAdvance();
    private static native boolean        nSeekTo(long seekTimeInMs);
    private static native int            nDecodeVideo(ByteBuffer byteBuffer);
    private static native int            nReadSample(ByteBuffer outputBuffer, int outputSize);
    private static native int            nGetSampleTrackIndex();
    private static native int            nGetSampleFlags();
    private static native long           nGetSampleTime();
    private static native boolean        nInterrupt();
    private static native int            nGetVideoTrakIndex();
    private static native int            nGetAudioTrackIndex();
    private static native int            nGetOutputBufferSize();
    private static native int[]          nGetRealOutputSize();
    private static native void           nSetClipRegion(int left, int top, int right, int bottom);

    private static native boolean        nClearProgressBarValue();
    private static native double         nGetProgressbarValue();
    private static native double         nGetVideoDuration();


	@Override
	protected
	boolean nativeOpen(String aInputVideo) {
		boolean isSuccess = false;
        // Ends an earlier native open first; nativeOpened itself is next assigned only from
        // nOpen's result.
        if(nativeOpened) {
            nClose();
        }
        
		// For a missing file, returns nativeOpened as it stands, without calling nOpen.
		File f = new File(aInputVideo);
        if(!f.exists())
            return nativeOpened;

        try {
            nativeOpened = nOpen(aInputVideo);
            if (nativeOpened) {
				// Metadata comes from a separate VideoFilterEdit on the same file. If that open
				// fails, the fields keep their earlier values, 0 for a fresh instance, while
				// nativeOpen still reports success.
				VideoFilterEdit edit = new VideoFilterEdit(context);
				if (edit.open(aInputVideo)) {
					videoWidth = edit.getVideoWidth();
					videoHeight = edit.getVideoHeight();
					showWidth = edit.getShowWidth();
					showHeight = edit.getShowHeight();
					rotation = edit.getVideoRotation();
					duration = edit.getDuration();
				}
			}
		}
        catch(Throwable t) {
            // Any Throwable, from nOpen or the metadata read, is printed. nativeOpened keeps what
            // nOpen returned, or its earlier value if nOpen itself threw.
            ThrowableExtension.printStackTrace(t);
        }
        
		isSuccess = nativeOpened;
		
		return isSuccess;
	}
	
	/*-----interfaces that override from VideoEditer-----*/
	@Override
	protected
	int queryWidth() {
		return videoWidth;
	}

	@Override
	protected
	int queryHeight() {
		return videoHeight;
	}

	@Override
	protected
	int queryRotation() {
		return rotation;
	}

	@Override
	protected
	int queryShowWidth() {
		return showWidth;
	}
	
	@Override
	protected
	int queryShowHeight() {
		return showHeight;
	}
	
	@Override
	protected
	long queryDuration() {
		return duration;
	}
	
	@Override
	protected
	void nativeClose() {
		// nClose's boolean result is ignored; nativeOpened is cleared regardless.
		nClose();
		nativeOpened = false;
	}
	
}
