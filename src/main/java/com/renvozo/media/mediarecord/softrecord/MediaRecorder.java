/*
 * Wraps a native recorder handle. Configuration and control methods pass the handle and this
 * object to MTMediaRecorderJNI and return its int status. Event codes reach postInfo, which
 * reposts them to the main thread for the Java listener. The static block loads the native
 * libraries before any constructor allocates a handle, and this class checks no call order among
 * init, prepare, start, stop and release. dispose frees an owned handle once, with finalize
 * calling it as a fallback.
 */
package com.renvozo.media.mediarecord.softrecord;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.util.Log;

import com.renvozo.media.MediaNativeLoader;

import java.lang.ref.WeakReference;

public class MediaRecorder {
    /**
     * Interface definition for a callback to be invoked when the state of
     * progressing changed.
     */
    public interface MediaRecorderListener {

        /**
         * Called to indicate that the progressing begin.
         */
        void onBegan(MediaRecorder recorder);

        /**
         * Called to update the percentage a of progressing progressed.
         */
        void onProgress(MediaRecorder recorder, int progress);

        /**
         * Called to indicate that the progressing ended.
         */
        void onEnded(MediaRecorder recorder);

        void onCanceled(MediaRecorder recorder);
    }

    /**
     * Native recorder handle, set at construction and zeroed by dispose. Every method passes it to
     * MTMediaRecorderJNI without checking it first.
     */
    private transient long      nativeHandle;
    /**
     * True when this object must free the handle. Only the public constructor passes true, and
     * dispose clears the flag before deleting.
     */
    protected transient boolean ownsHandle;
    /**
     * Bound to the main looper when the class initializes; postInfo uses it to run listener
     * callbacks on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaRecorderListener listener;
    /**
     * When true, postInfo returns at once; nothing in this class assigns it.
     */
    private static boolean    callbacksDisabled = false;

    static {
        // Runs before the public constructor can call new_MediaRecorder. A load failure is only
        // printed by MediaNativeLoader.
        MediaNativeLoader.loadLibraries();
    }

    public void setListener(MediaRecorderListener listener) {
        this.listener = listener;
    }

    public MediaRecorder() {
        this(MTMediaRecorderJNI.new_MediaRecorder(), true);
    }

    /**
     * Wraps an existing handle. With owned false, dispose zeroes the handle without deleting the
     * native object.
     */
    protected MediaRecorder(long nativeHandle,  boolean owned) {
        this.ownsHandle = owned;
        this.nativeHandle = nativeHandle;
    }

    public int setRecordRate(float recordRate) {
        return MTMediaRecorderJNI.MediaRecorder_setRecordRate(nativeHandle, this, recordRate);
    }

    public int setVideoRotate(int rotateType)
    {
        return MTMediaRecorderJNI.MediaRecorder_setVideoRotate(nativeHandle, this, rotateType);
    }

    public int setOutVideoParam(int width, int height)
    {
        return MTMediaRecorderJNI.MediaRecorder_setOutVideoParam(nativeHandle, this, width, height);
    }

    public int setInVideoParam(int width, int height, int framerate)
    {
        return MTMediaRecorderJNI.MediaRecorder_setInVideoParam(nativeHandle, this, width, height, framerate);
    }

    public int setCropRegion(int left, int top, int right, int bottom)
    {
        return MTMediaRecorderJNI.MediaRecorder_setCropRegion(nativeHandle, this, left, top, right, bottom);
    }

    public int setRecordFile(String fileName) {
        return MTMediaRecorderJNI.MediaRecorder_setRecordFile(nativeHandle, this, fileName);
    }

    public int writeData(byte[] data, long size, int type, long timestamp) {
        Log.d("MediaRecorder", "Write data  size " + size + " index " + type);
        return MTMediaRecorderJNI.MediaRecorder_writeData(nativeHandle, this, data, size, type ,timestamp);
    }

    public MediaRecorder.MediaRecorderListener getListener() {
        return listener;
    }

    public int setVideoBitRate(int bitrate)
    {
        return MTMediaRecorderJNI.MediaRecorder_setVideoBitRate(nativeHandle, this, bitrate);
    }

    public int setInAudioParam(int chanellayout, int channelcount, int samplerate)
    {
        return MTMediaRecorderJNI.MediaRecorder_setInAudioParam(nativeHandle, this, chanellayout, channelcount, samplerate);
    }

    public synchronized void dispose() {
        // The zero check makes a repeated call, including the one from finalize, do nothing.
        // Clearing ownsHandle before the delete frees the native object at most once.
        if (nativeHandle != 0) {
            if (ownsHandle) {
                ownsHandle = false;
                MTMediaRecorderJNI.delete_MediaRecorder(nativeHandle);
            }
            nativeHandle = 0;
        }
    }

    public int init()
    {
        Log.d("MediaRecorder", "Init MediaRecord");
        return MTMediaRecorderJNI.MediaRecorder_init(nativeHandle, this);
    }

    public int setOutAudioParam(int chanellayout, int channelcount, int samplerate)
    {
        return MTMediaRecorderJNI.MediaRecorder_setOutAudioParam(nativeHandle, this, chanellayout, channelcount, samplerate);
    }

    public int prepare()
    {
        Log.d("MediaRecorder", "MediaRecord prepare");
        return MTMediaRecorderJNI.MediaRecorder_prepare(nativeHandle, this);
    }

    public int start()
    {
        Log.d("MediaRecorder", "Start record");

        return MTMediaRecorderJNI.MediaRecorder_start(nativeHandle, this);
    }

    public int stop()
    {
        return MTMediaRecorderJNI.MediaRecorder_stop(nativeHandle, this);
    }

    @Override
    protected void finalize() {
        // Frees an owned native recorder when the object is collected without an explicit dispose.
        dispose();
    }

    /**
     * Forwards to native release without touching nativeHandle or ownsHandle; freeing the handle
     * is still left to dispose.
     */
    public int release() {
        return MTMediaRecorderJNI.MediaRecorder_release(nativeHandle, this);
    }

    @Keep
    public void postInfo(int what, final int arg) {
        if (callbacksDisabled) {
            return;
        }

        final WeakReference<MediaRecorderListener> ref;

        // The listener is read under the class-wide lock and kept only through a WeakReference.
        // Each Runnable rechecks ref.get() on the main thread and skips the call if it is null by
        // then.
        synchronized (MediaRecorder.class) {

            MediaRecorderListener recorderListener = getListener();

            // With no listener set, the event is logged and dropped, not held for a listener set
            // later.
            if (recorderListener == null) {
                Log.e("MediaRecorder", "_postInfo getListener() == null return");

                return;
            } else {
                ref = new WeakReference<MediaRecorderListener>(getListener());
            }
        }

        Log.e("MediaRecorder", "what " + what);
        // For example, postInfo(2, 40) posts a Runnable that calls onProgress(this, 40) on the
        // main thread. Code 4 is tested before 3, but each code matches only one branch.
        if (what == 1) {
            if (ref.get() != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaRecorderListener listener = ref.get();

                        if (listener != null) {
                            Log.i("MediaRecorder", "Media record begin");

                            listener.onBegan(MediaRecorder.this);
                        }
                    }
                });
            }
        } else if (what == 2) {
            if (ref.get() != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaRecorderListener listener = ref.get();

                        if (listener != null) {
                            listener.onProgress(MediaRecorder.this, arg);
                        }
                    }
                });
            }
        } else if (what == 4) {
            if (ref.get() != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaRecorderListener listener = ref.get();

                        if (listener != null) {
                            listener.onCanceled(MediaRecorder.this);
                        }
                    }
                });
            }
        } else if (what == 3) {
            if (ref.get() != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaRecorderListener listener = ref.get();

                        if (listener != null) {
                            Log.i("MediaRecorder", "Media record end");

                            listener.onEnded(MediaRecorder.this);
                        }
                    }
                });
            }
        }
    }
}
