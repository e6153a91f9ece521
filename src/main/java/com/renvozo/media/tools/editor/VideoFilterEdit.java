/*
 * Implements the editor on a MediaFilter. nativeOpen re-initialises the filter and opens the file
 * with a pointer from the native CreateJniCallBack. On success it caches size, rotation, bitrate,
 * extra info and duration for the query methods. readFrame asks the filter for a frame's size,
 * then its bytes, and wraps them in an ARGB_8888 Bitmap. postInfo reposts progress codes to the
 * main thread for the base class's listener.
 */
package com.renvozo.media.tools.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.media.tools.ToolsNativeLoader;
import com.renvozo.media.tools.filter.MediaFilter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

class VideoFilterEdit extends VideoEditer {
    private static boolean callbacksDisabled = false;
    private int videoWidth;
    private int videoHeight;
    private int showWidth;
    private int showHeight;
    private int rotation;
    private long bitrate;

    private long extraInfo;
    private long durationMs;

    /**
     * Read from context.getExternalCacheDir() in the constructor, which therefore dereferences
     * context and needs it non-null.
     */
    private final File cacheDir;

    /**
     * True after a successful filter.open; nativeClose checks it before closing the filter.
     */
    private boolean filterOpened;

    /**
     * One MediaFilter per editor, reused across opens; nativeOpen closes it if open and
     * re-initialises it.
     */
    private MediaFilter filter = new MediaFilter();
    private static final Handler mainHandler;

    private int progress = 0;

    static {
        // Loads the tools libraries so the native CreateJniCallBack below can be bound.
        ToolsNativeLoader.loadLibraries();
    }

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public VideoFilterEdit(final Context context) {
        this.filterOpened = false;
        cacheDir = context.getExternalCacheDir();

    }

    /**
     * Its returned pointer is passed to filter.strip and filter.open; it is called once per strip
     * and once per open.
     */
    public native long CreateJniCallBack();

    @Override
    protected
    int nativeStrip(String inFile, String outFile, int type) {
        int ret = -1;

        long ptr = CreateJniCallBack();

        // The -1 start is always overwritten by filter.strip's result; VideoEditer.strip treats
        // only 0 as success.
        ret = filter.strip(inFile, outFile, type, ptr);

        return ret;
    }

    @Override
    protected
    Bitmap readFrame(float pts) {
        Bitmap bitmap = null;
        // One-element arrays act as out-parameters: getFrameSize fills width and height while
        // returning the byte count.
        final int[] videoWidth = new int[1];
        final int[] videoHeight = new int[1];
        int frameByteCount = filter.getFrameSize(videoWidth, videoHeight);
        // A non-positive size returns null without calling getFrameData.
        if (frameByteCount <= 0) {
            Log.e("VideoFilterEdit", "size is < 0");
        } else {
            byte[] frameData = new byte[frameByteCount];

            Log.e("VideoFilterEdit", "size " + frameByteCount);

            int ret = filter.getFrameData(pts, frameData);

            if (ret < 0) {
                Log.e("VideoFilterEdit", "Get frame data 2 Bimap null");
            } else {
                // copyPixelsFromBuffer throws if the buffer holds fewer than width × height × 4
                // bytes. For example, 640x480 needs 1,228,800 bytes, which frameByteCount must
                // cover.
                bitmap = Bitmap.createBitmap(videoWidth[0], videoHeight[0], Bitmap.Config.ARGB_8888);
                ByteBuffer pixels = ByteBuffer.wrap(frameData);
                bitmap.copyPixelsFromBuffer(pixels);
            }
        }
        return bitmap;
    }

    @Override
    public void onReady()
    {

    }
    @Override
    protected
    boolean nativeOpen(String aInputVideo) {
        boolean isSuccess = false;
        // filterOpened stays true here; it is reassigned only when filter.open runs below.
        if (filterOpened) {
            filter.close();
        }
        Log.d("VideoFilterEdit", "init");
        // The callback pointer is created and the filter re-initialised before the existence
        // check, so both happen even for a missing path.
        final long ptr = CreateJniCallBack();
        filter.init();

        final File inputFile = new File(aInputVideo);
        // For a missing file, returns filterOpened as it stands.
        if(!inputFile.exists())
            return filterOpened;
        try {
            filterOpened = filter.open(aInputVideo, ptr);
            // Metadata is cached only on success; after a failed open the fields keep the last
            // opened video's values.
            if (filterOpened) {

                this.videoWidth = filter.getVideoWidth();

                this.videoHeight = filter.getVideoHeight();

                this.showWidth = filter.getShowWidth();

                this.showHeight = filter.getShowHeight();

                this.rotation = filter.getVideoRotation();

                this.bitrate = filter.getVideoBitrate();

                this.extraInfo = filter.getExtraInfo();

                this.durationMs = filter.getDurationMs();

                Log.d("VideoFilterEdit",
                        "mVideoWidth " + videoWidth + " mVideoHeight " + videoHeight + "mRotation" + rotation + "mVideoBitrate" + bitrate + "mediaduration " + filter.getMediaDuration());
                isSuccess = true;
            }
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }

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
        // Duration in milliseconds from filter.getDurationMs; this is what the base getDuration
        // returns.
        return durationMs;
    }

    @Override
    protected
    void nativeClose() {
        // Without an open filter this only logs. VideoEditer.close throws before reaching here
        // when its own flag is false.
        if (!filterOpened) {
            Log.e("VideoFilterEdit", "Cut video err, open file first!");
        } else {
            filter.close();
            Log.i("VideoFilterEdit", "video close");

            filterOpened = false;
        }
    }

    /**
     * Codes 1 to 4 map to onBegan, onProgress with done and total, onEnded and onCanceled; any
     * other code is dropped.
     */
    public void postInfo(int what, final double done, final double total)
    {

        if (callbacksDisabled) {
            return;
        }
        final WeakReference<VideoEditerListener> ref;

        // Locks on VideoFilterEdit.class. The listener is held in a WeakReference and rechecked
        // inside each Runnable on the main thread.
        synchronized (VideoFilterEdit.class) {

            VideoEditerListener editerListener = getListener();

            if (editerListener == null) {
                Log.e("VideoFilterEdit", "_postInfo getListener() == null return");

                return;
            } else {
                ref = new WeakReference<VideoEditerListener>(getListener());
            }
        }

        // For example, postInfo(2, 30.0, 100.0) posts onProgress(this, 30.0, 100.0) to the main
        // looper; done and total pass through unscaled.
        if (what == 1) {
            if (ref.get() != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoEditerListener listener = ref.get();

                        if (listener != null) {
                            listener.onBegan(VideoFilterEdit.this);
                        }
                    }
                });
            }
        } else if (what == 2) {

            if (ref.get() != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoEditerListener listener = ref.get();

                        if (listener != null) {

                            listener.onProgress(VideoFilterEdit.this, done, total);
                        }
                    }
                });
            }
        } else if (what == 3) {
            if (ref.get() != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoEditerListener listener = ref.get();

                        if (listener != null) {

                            listener.onEnded(VideoFilterEdit.this);
                        }
                    }
                });
            }
        } else if (4 == what) {
            if (ref.get() != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoEditerListener listener = ref.get();

                        if (listener != null) {
                            listener.onCanceled(VideoFilterEdit.this);
                        }
                    }
                });

            }
        }
    }

    /**
     * These enums share names with VideoEditerAny's but are distinct types, so values do not
     * convert between them.
     */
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
}
