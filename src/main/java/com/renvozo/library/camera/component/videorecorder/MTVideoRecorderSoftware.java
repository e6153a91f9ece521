/*
 * Records camera preview frames and microphone audio into a video file through the software
 * MediaRecorder. The video is cropped to the on-screen display area and rotated for the sensor,
 * the facing and the device orientation. startRecord chooses the audio mode, then configures and
 * starts the recorder and moves to a pending state; the recorder's onBegan callback makes the
 * recording running and opens the write gate. While the gate is open, onPreviewFrame and
 * onAudioData pass timestamped data to the recorder under writeLock. stopRecord closes the gate
 * and stops the recorder on a separate thread, and onEnded or onCanceled returns the state to idle
 * and reports to the callback on the main thread.
 */
package com.renvozo.library.camera.component.videorecorder;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.CameraSession;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.media.mediarecord.softrecord.MediaRecorder;

/**
 * MTVideoRecorderSoftware is an implementation of {@link com.renvozo.library.camera.component.videorecorder.MTVideoRecorder}
 * which uses the software {@link MediaRecorder}.
 *
 */
public class MTVideoRecorderSoftware extends MTVideoRecorder implements MTAudioProcessor.AudioRecordCallback, MediaRecorder.MediaRecorderListener {

    private static final String TAG = "MTVideoRecorderSoftware";
    /**
     * States go from IDLE to RECORD_PENDING in startRecord, to RECORD_RUNNING in
     * handleRecordStart, to RECORD_STOPPING in stopRecord, and back to IDLE in onRecordFinish or
     * onRecordError.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORD_PENDING = 1;
    private static final int STATE_RECORD_RUNNING = 2;
    private static final int STATE_RECORD_STOPPING = 3;

    private
    @State
    int mState = STATE_IDLE;

    /**
     * Wall-clock times of the first audio and first video write. Each is -1 until its first write
     * and is reset by startRecord, so each stream's timestamps count from zero on their own.
     */
    private long mAudioStartTime;
    private long mVideoStartTime;
    /**
     * Guards isWriting together with every writeData call, so no data is written once stopWriting
     * has returned.
     */
    private final Object writeLock = new Object();
    private boolean isWriting;
    /**
     * Set when stopRecord arrives while pending. checkPendingStop clears it and acts on it once
     * the first frame is accepted, and onRecordError also clears it.
     */
    private boolean stopPending;
    /**
     * Decides, per recording, whether onAudioData forwards audio and whether configureRecorder
     * passes real audio parameters.
     */
    private boolean audioEnabled;

    private MediaRecorder mediaRecorder = new MediaRecorder();
    private MTAudioProcessor audioProcessor;
    private MTVideoRecorder.RecordCallback callback;
    private MTVideoRecorder.RecordParams recordConfig;
    private int shortSide;
    private int longSide;
    /**
     * Limit in capture milliseconds, compared against recordTime, which is the elapsed time of the
     * latest video frame. onEnded also compares the two to flag a stop caused by the limit.
     */
    private long maxRecordTime;
    private long recordTime;
    /**
     * Becomes true when writeData first returns 1 in this recording; only that first acceptance
     * triggers checkPendingStop.
     */
    private boolean hasFirstFrame;
    private MTCamera.FocusMode savedFocusMode;
    private String videoFilePath;

    MTVideoRecorderSoftware(VideoRecorderBuilder builder) {
        this.callback = builder.callback;
    }

    /**
     * Stereo input gives 2 channels, and any other channel config counts as 1.
     */
    private int getChannelCount(MTAudioProcessor audioRecorder) {
        int result = 1;
        switch (audioRecorder.getChannelConfig()) {
            case CHANNEL_IN_STEREO:
                result = 2;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Derives the crop, rotation, output size and audio parameters from the layout, the focus
     * settings and params, and passes them to the recorder. It also stores shortSide, longSide,
     * videoFilePath and maxRecordTime. It returns false before touching the recorder when the
     * layout, the focus settings or the preview size is missing.
     */
    private boolean configureRecorder(MediaRecorder recorder, RecordParams params) {
        final MTCameraLayout cameraLayout = getCameraLayout();
        final MTCamera.FocusSettings settings = getFocusSettings();
        if (cameraLayout == null || settings == null) {
            return false;
        }
        final MTCamera.CameraSize previewSize = settings.getPreviewSize();
        if (previewSize == null) {
            return false;
        }
        RectF rectF = cameraLayout.getDisplayRectOnSurface();
        // calculate cropRect, rotate rectF to video
        RectF cropRect = new RectF();
        Matrix matrix = new Matrix();
        int orientation = settings.getDisplayOrientation();
        // Rotating by -orientation turns the display rectangle into the preview frame's
        // orientation, and the translate by 1 brings a rectangle from the unit square back into
        // it. At 90 degrees, (0.1, 0.2, 0.9, 0.8) maps to (0.2, 0.1, 0.8, 0.9).
        float dx = orientation == 270 ? 1 : 0;
        float dy = orientation == 90 ? 1 : 0;
        matrix.setRotate(-orientation);
        matrix.postTranslate(dx, dy);
        matrix.mapRect(cropRect, rectF);

        float pictureWidth = previewSize.width;
        float pictureHeight = previewSize.height;

        // With a 1280x720 preview and cropRect (0.2, 0.1, 0.8, 0.9), this gives cropX 256, cropY
        // 72 and a 768x576 crop.
        final int cropX = (int) (pictureWidth * cropRect.left);
        final int cropY = (int) (pictureHeight * cropRect.top);
        final int videoWidth = (int) (pictureWidth * cropRect.width());
        final int videoHeight = (int) (pictureHeight * cropRect.height());

        // caculate video rotation angle
        int device = params.getOrientation();
        int sensorOrientation = getSensorOrientation();
        int videoRotation;
        // Front cameras subtract the sensor orientation and back cameras add it. For example, a
        // back camera with display orientation 90 and sensor orientation 90 gives 180.
        if (settings.getFacing() == MTCamera.Facing.FRONT) {
            videoRotation = (settings.getDisplayOrientation() - sensorOrientation + 360) % 360;
        } else {
            videoRotation = (settings.getDisplayOrientation() + sensorOrientation) % 360;
        }
        // -1 means the device orientation is not specified
        if (device != -1) {
            // Continuing the example with device 0: (0 - 90 + 360) % 360 = 270, adding 360 - 90
            // gives 540, and (180 + 540) % 360 = 0.
            videoRotation = (videoRotation + ((device - 90 + 360) % 360 + 360 - sensorOrientation)) % 360;
        }

        // calculate output video size
        int w = videoWidth;
        int h = videoHeight;
        // The requested size replaces the crop size only when both dimensions are non-zero, and it
        // is put long side first, so a 720x1280 request gives w 1280 and h 720.
        if (params.getVideoWidth() != 0 && params.getVideoHeight() != 0) {
            w = Math.max(params.getVideoWidth(), params.getVideoHeight());
            h = Math.min(params.getVideoWidth(), params.getVideoHeight());
        }
        // Portrait cases swap the sides: device 90 or 270, or an unspecified device with a sensor
        // at 0 or 180. The example above then becomes 720x1280.
        if ((device == -1 && (sensorOrientation == 0 || sensorOrientation == 180)) || device == 90 || device == 270) {
            int tmp = w;
            w = h;
            h = tmp;
        }

        if (settings.getFacing() == MTCamera.Facing.FRONT && params.isAutoMirror()) {
            w = -w;
        }

        String filepath = buildVideoPath(params.getVideoDir(), params.getVideoFile());
        // 素材
        recorder.setInVideoParam(previewSize.width, previewSize.height, 4);
        // 裁剪
        recorder.setCropRegion(cropX, cropY, cropX + videoWidth, cropY + videoHeight);
        // 旋转
        recorder.setVideoRotate(videoRotation);
        // 输出
        recorder.setOutVideoParam(w, h);
        recorder.setRecordFile(filepath);
        // For example, 4194304 bps becomes 4096.
        recorder.setVideoBitRate(params.getVideoBitrate() / 1024); //bps to kbps
        // 慢动作或后期加速
        recorder.setRecordRate(params.getRecordSpeed());

        // When audio is disabled, every audio parameter is 0 for both input and output.
        int audioChannelCount = audioEnabled ? getChannelCount(audioProcessor) : 0;
        int audioSampleRateInHz = audioEnabled ? getSampleRate(audioProcessor) : 0;
        int audioBitrateInK = audioEnabled ? getAudioFormat(audioProcessor) : 0;

        recorder.setInAudioParam(audioChannelCount, audioSampleRateInHz, audioBitrateInK);
        recorder.setOutAudioParam(audioChannelCount, audioSampleRateInHz, audioBitrateInK);

        shortSide = Math.min(w, h);
        longSide = Math.max(w, h);
        videoFilePath = filepath;

        // The limit is scaled by record speed because recordTime counts real capture time, while
        // progress is divided by the speed. A limit of 10000 at speed 2 stops after 20000 ms of
        // capture, reported as 10000.
        maxRecordTime = (long) (params.getMaxOutputVideoLength() * params.getRecordSpeed());
        return true;
    }

    private int getSampleRate(MTAudioProcessor audioRecorder) {
        return audioRecorder.getSampleRate();
    }

    private int getAudioFormat(MTAudioProcessor audioRecorder) {
        audioRecorder.getAudioFormat().ordinal();
        return 2;
    }

    /**
     * Saves the current focus mode in savedFocusMode and then switches to continuous video focus.
     * It does nothing when focus is unsupported or the settings are absent.
     */
    @MainThread
    private void setContinuousVideoFocus() {
        MTCamera camera = getCamera();
        MTCamera.FocusSettings settings = getFocusSettings();
        if (!camera.isFocusSupported() || settings == null) {
            return;
        }
        savedFocusMode = settings.getFocusMode();
        camera.setFocusMode(MTCamera.FocusMode.CONTINUOUS_VIDEO);
    }

    /**
     * Restores the mode saved by setContinuousVideoFocus after a finish or an error, and is
     * skipped when nothing was saved.
     */
    @MainThread
    private void restoreFocus() {
        MTCamera camera = getCamera();
        if (!camera.isFocusSupported() || savedFocusMode == null) {
            return;
        }
        camera.setFocusMode(savedFocusMode);
    }

    private void startWriting() {
        synchronized (writeLock) {
            CameraLog.debug(TAG, "Start write data.");
            isWriting = true;
        }
    }

    /**
     * Closes the write gate; because it takes writeLock, it waits for any write already in
     * progress to finish.
     */
    private void stopWriting() {
        synchronized (writeLock) {
            CameraLog.debug(TAG, "Stop write data.");
            isWriting = false;
        }
    }

    /**
     * Runs from onPreviewFrame with time already divided by the record speed, and hands it to the
     * callback on the main thread.
     */
    protected void onRecordUpdate(final long timeMillisecond) {
        CameraLog.debugThrottled(TAG, "onRecordUpdate() called with: timeMillisecond = [" + timeMillisecond + "]", 1000L);
        if (this.callback != null) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onRecordProgress(timeMillisecond);
                }
            });
        }
    }

    @Override
    protected void onCameraAttached(@NonNull CameraSession session, @Nullable Bundle lastComponentStates) {
        super.onCameraAttached(session, lastComponentStates);
        // The audio component is required even for silent recordings; attaching without it throws.
        audioProcessor = findComponent(MTAudioProcessor.class);
        if (audioProcessor == null) {
            throw new RuntimeException("You must add MTAudioRecorder component to camera.");
        }
        audioProcessor.addCallback(this);
        // The recorder is initialised on each attach and released in onCameraDetached.
        mediaRecorder.init();
        mediaRecorder.setListener(this);
    }

    /**
     * Resets everything to idle, closes the gate and drops any pending stop. It then restores
     * focus and reports an error on the main thread.
     */
    protected synchronized void onRecordError(final ErrorCode error) {
        CameraLog.error(TAG, "onRecordError() called with: error = [" + error + "]");
        mState = STATE_IDLE;
        stopWriting();
        hasFirstFrame = false;
        stopPending = false;
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                restoreFocus();
                if (callback != null) {
                    callback.onRecordError(MTVideoRecorder.ErrorCode.UNKNOWN);
                }
            }
        });
    }

    @Override
    public synchronized void startRecord(final RecordParams params) {
        // The request is ignored unless focus settings exist, the state is idle and the camera is
        // previewing.
        if (getFocusSettings() != null && mState == STATE_IDLE && getCamera().isPreviewing()) {
            // Audio is off when not requested, and on with the processor paused for an
            // audio-track-only recording. It is on and resumed when the processor is already
            // recording, and off when muted recording is allowed. Otherwise the call reports
            // AUDIO_PERMISSION_DENIED and the state stays idle.
            if (!params.isRecordAudio()) {
                audioEnabled = false;
            } else if (params.isRecordAudioTrackOnly()) {
                audioEnabled = true;
                audioProcessor.setPaused(params.isRecordAudioTrackOnly());
            } else if (audioProcessor.isRecording()) {
                audioEnabled = true;
                audioProcessor.setPaused(false);
            } else if (params.isRecordMutelyWhenAudioPermissionDenied()) {
                audioEnabled = false;
            } else {
                if (callback != null) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRecordError(MTVideoRecorder.ErrorCode.AUDIO_PERMISSION_DENIED);
                        }
                    });
                }
                return;
            }
            // Start times and first-frame tracking are reset here, so the first writes of the new
            // recording set fresh start times.
            mAudioStartTime = -1;
            mVideoStartTime = -1;
            hasFirstFrame = false;
            recordConfig = params;
            // A failure in any of the steps below only logs and leaves the state idle, with no
            // callback.
            if (!configureRecorder(mediaRecorder, params)) {
                CameraLog.error(TAG, "Failed to config output video.");
                return;
            }
            if (mediaRecorder.prepare() != 0) {
                CameraLog.error(TAG, "Failed to prepare MediaRecorder.");
                return;
            }
            if (mediaRecorder.start() != 0) {
                CameraLog.error(TAG, "Failed to start record.");
                return;
            }
            CameraLog.debug(TAG, "startRecord() called with: params = [" + params + "]");
            // The state stays pending until the recorder calls onBegan; no data is written before
            // then.
            mState = STATE_RECORD_PENDING;
        }
    }

    @Override
    public void onBegan(MediaRecorder mp) {
        handleRecordStart();
    }

    @Override
    public void onProgress(MediaRecorder mp, int what) {
        CameraLog.debug(TAG, "MediaRecordProgressChanged() called with: mediaRecorder = [" + mp + "], stateCode = [" + what + "]");
    }

    /**
     * Sets the state to idle and clears first-frame tracking. It then restores focus and passes
     * the file and the limit flag to the callback on the main thread.
     */
    protected synchronized void onRecordFinish(final String videoFile, final boolean ixMaxRecordTime) {
        CameraLog.debug(TAG, "onRecordFinish() called with: videoFile = [" + videoFilePath + "], ixMaxRecordTime = [" + ixMaxRecordTime + "]");
        mState = STATE_IDLE;
        hasFirstFrame = false;
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                restoreFocus();
                if (callback != null) {
                    callback.onRecordFinish(videoFile, ixMaxRecordTime);
                }
            }
        });
    }

    @Override
    protected void onPreviewFrame(byte[] data) {
        boolean firstFrame = false;
        boolean reachedLimit = false;
        // Each frame is timed from the first written frame. A frame 1500 ms after it gets a
        // recordTime of 1500, which at speed 2 is reported as progress 750.
        synchronized (writeLock) {
            if (isWriting) {
                long now = System.currentTimeMillis();
                if (mVideoStartTime == -1) {
                    mVideoStartTime = now;
                }
                recordTime = now - mVideoStartTime;
                int writeResult = mediaRecorder.writeData(data, data.length, 0, recordTime);
                // Only the first writeData result of 1 marks the first frame; that is when a stop
                // requested while pending takes effect.
                if (!hasFirstFrame && writeResult == 1) {
                    hasFirstFrame = true;
                    firstFrame = true;
                }
                onRecordUpdate((long) (recordTime / recordConfig.getRecordSpeed()));
                reachedLimit = recordTime >= maxRecordTime;
            }
        }
        // checkPendingStop and stopRecord run after writeLock is released. This keeps the order
        // used by the synchronized methods, which take this object's lock before writeLock.
        if (firstFrame) {
            checkPendingStop();
        }
        if (reachedLimit) {
            stopRecord();
        }
    }

    @Override
    public void onAudioData(byte[] data, int size) {
        // Audio is dropped entirely when disabled for this recording; otherwise it is written only
        // while the gate is open.
        if (!audioEnabled) {
            return;
        }
        synchronized (writeLock) {
            if (isWriting) {
                long now = System.currentTimeMillis();
                if (mAudioStartTime == -1) {
                    mAudioStartTime = now;
                }
                long timeStamp = now - mAudioStartTime;
                // writeData gets track 1 for audio here and track 0 for video frames.
                mediaRecorder.writeData(data, size, 1, timeStamp);
            }
        }
    }

    @Override
    public void onEnded(MediaRecorder mp) {
        // A finish counts as limit-reached when the last frame's time reached maxRecordTime.
        onRecordFinish(videoFilePath, recordTime >= maxRecordTime);
    }

    @Override
    public void onCanceled(MediaRecorder mp) {
        CameraLog.debug(TAG, "MediaRecordProgressCanceled() called with: mediaRecorder = [" + mp + "]");
        onRecordError(MTVideoRecorder.ErrorCode.UNKNOWN);
    }

    @Override
    protected void onCameraDetached(@NonNull CameraSession session) {
        super.onCameraDetached(session);
        mediaRecorder.release();
    }

    @Override
    public synchronized void stopRecord() {
        // Only a running recording stops at once. The gate closes, and mediaRecorder.stop runs on
        // a new thread so the caller does not wait on it; the result arrives through onEnded or
        // onCanceled. A pending recording only sets stopPending, and the idle and stopping states
        // ignore the call.
        if (mState == STATE_RECORD_RUNNING) {
            mState = STATE_RECORD_STOPPING;
            CameraLog.debug(TAG, "stopRecord() called");
            stopWriting();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mediaRecorder.stop();
                }
            }, "MTVideoRecorderStopRecordThread").start();
        } else if (mState == STATE_RECORD_PENDING) {
            stopPending = true;
        }
    }

    @Override
    public boolean isRecording() {
        // Pending and stopping both count as recording.
        return mState != STATE_IDLE;
    }

    /**
     * Runs the deferred stop, clearing the flag first so that a repeated call does nothing.
     */
    protected void checkPendingStop() {
        if (stopPending) {
            stopPending = false;
            CameraLog.warn(TAG, "Stop record width pending flag.");
            stopRecord();
        }
    }

    /**
     * Reached from onBegan. Only a pending recording becomes running, which opens the write gate
     * and then, on the main thread, switches focus and reports the start.
     */
    protected synchronized void handleRecordStart() {
        CameraLog.debug(TAG, "onRecordStart() called");
        if (mState == STATE_RECORD_PENDING) {
            mState = STATE_RECORD_RUNNING;
            startWriting();
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    setContinuousVideoFocus();
                    if (callback != null) {
                        callback.onRecordStart();
                    }
                }
            });
        }
    }

    @Override
    public void onAudioRecordStart() {
    }

    @Override
    public void onAudioRecordError() {

    }

    @Override
    public void onAudioRecordStop() {

    }

    /**
     * Empty annotation that tags mState as holding one of the STATE_ constants.
     */
    private @interface State {
    }

}
