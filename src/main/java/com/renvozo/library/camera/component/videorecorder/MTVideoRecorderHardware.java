/*
 * Records the YUV preview through the native VideoEncoder owned by the MTYuvViewAgent component,
 * with PCM from MTAudioProcessor written into the same encoder. onCameraAttached looks up both
 * components, configures the encoder from the audio format and installs a listener whose events
 * drive the state machine IDLE → START → RECORDING → STOP → IDLE. Encoder events arrive off the
 * main thread, update state under the instance monitor or the atomic, and post user callbacks and
 * focus changes to the main thread. A stop requested before the first video frame is held in
 * pendingStop and replayed once onFirstVideoFrame fires.
 */
package com.renvozo.library.camera.component.videorecorder;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.flycamera.FrameSize;
import com.renvozo.flycamera.VideoEncoder;
import com.renvozo.library.camera.CameraSession;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;
import com.renvozo.library.camera.component.yuvview.YuvView;
import com.renvozo.library.camera.util.CameraLog;

import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(18)
public class MTVideoRecorderHardware extends MTVideoRecorder implements MTAudioProcessor.AudioRecordCallback {
    private static final String TAG = "MTVideoRecorderHardware";

    private MTYuvViewAgent yuvViewAgent;
    private VideoEncoder encoder;
    private MTAudioProcessor audioProcessor;
    private YuvView yuvView;
    private String videoFile;
    private RecordCallback callback;
    /**
     * Last progress value reported by the encoder, already divided by 1000; reset to 0 on each
     * start.
     */
    private long recordTime;

    /**
     * Set when stopRecord arrives before the first video frame; onFirstFrameAvailable replays the
     * stop and clears it.
     */
    private boolean pendingStop;
    private boolean firstFrameAvailable;

    // Current record state, one of the RECORD_STATE_* values.
    private final AtomicInteger state = new AtomicInteger(RECORD_STATE_IDLE);

    /**
     * Focus mode saved before switching to continuous video focus, restored after a finish or an
     * error.
     */
    private MTCamera.FocusMode previousFocusMode;

    MTVideoRecorderHardware(VideoRecorderBuilder builder) {
        this.callback = builder.callback;
    }

    /**
     * Mono maps to 1 channel and stereo to 2; the trailing return covers a switch that matched
     * nothing.
     */
    private int getChannelCount(MTAudioProcessor audioProcessor) {
        MTAudioProcessor.ChannelConfig channelConfig = audioProcessor.getChannelConfig();
        switch (channelConfig) {
            case CHANNEL_IN_MONO:
                return 1;
            case CHANNEL_IN_STEREO:
                return 2;
        }
        return 1;
    }

    private int getSampleRate(MTAudioProcessor audioProcessor) {
        return audioProcessor.getSampleRate();
    }

    /**
     * Returns 2 for 16-bit PCM, and the result feeds setAudioBytesPerSample (16 bits are 2 bytes).
     */
    private int getBitsPerSample(MTAudioProcessor audioProcessor) {
        MTAudioProcessor.AudioFormat audioFormat = audioProcessor.getAudioFormat();
        switch (audioFormat) {
            case ENCODING_PCM_16BIT:
                return 2;
        }
        return 2;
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

    @Override
    public void onAudioData(byte[] audioData, int audioDataSize) {
        if (encoder != null) {
            encoder.writeAudioData(audioData, audioDataSize);
        }
    }

    @Override
    protected void onCameraAttached(@NonNull CameraSession cameraSession, @Nullable Bundle savedInstanceState) {
        super.onCameraAttached(cameraSession, savedInstanceState);
        // Returning early leaves encoder null, which makes startRecord and stopRecord return
        // immediately.
        if (Build.VERSION.SDK_INT < 18) {
            CameraLog.warn(TAG, "MTVideoRecorderHardware is not supported below 4.3.");
            return;
        }
        yuvViewAgent = findComponent(MTYuvViewAgent.class);
        if (yuvViewAgent == null) {
            throw new RuntimeException("You must add MTYuvViewAgent component to camera.");
        }
        encoder = yuvViewAgent.getVideoEncoder();
        yuvView = yuvViewAgent.getYuvView();
        if (yuvView == null) {
            throw new RuntimeException("STYUVView must not be null.");
        }

        audioProcessor = findComponent(MTAudioProcessor.class);
        if (audioProcessor == null) {
            throw new RuntimeException("You must add MTAudioRecorder component to camera.");
        }
        audioProcessor.addCallback(this);
        // The encoder's audio format must match what MTAudioProcessor captures, so it is read from
        // that component before prepare.
        encoder.setAudioChannelCount(getChannelCount(audioProcessor));
        encoder.setAudioSampleRate(getSampleRate(audioProcessor));
        encoder.setAudioBytesPerSample(getBitsPerSample(audioProcessor));
        encoder.setProgressInterval(500L);
        encoder.setVideoEncoderType(1);
        encoder.setAsyncMode(true);
        encoder.prepare();

        encoder.setOutputFormat(1);

        encoder.setListener(new VideoEncoder.VideoEncoderListener() {
            @Override
            public void onError(int error) {
                if (error != 0) {
                    onRecordError(error);
                }
            }

            @Override
            public void onProgress(long time) {
                // Encoder progress is divided by 1000 before it is stored and reported.
                long t = time / 1000;
                onRecordProgress(t);
            }

            @Override
            public void onStart(int error) {
                if (error == 0) {
                    onRecordStarted();
                } else {
                    onRecordError(error);
                }
            }

            @Override
            public void onFinish(int error) {
                if (error == 0) {
                    onRecordFinish(videoFile, false);
                } else if (error == 7) { // stopped on reaching the max duration
                    onRecordFinish(videoFile, true);
                } else {
                    onRecordError(error);
                }
            }

            @Override
            public void onFirstVideoFrame() {
                onFirstFrameAvailable();
            }
        });
    }

    /**
     * Scales the display rectangle's fractional edges by the preview size. For example, a 1280x720
     * preview with edges 0, 0.125, 1, 0.875 gives left 0, top 90, width 1280, height 540, returned
     * as [0, 90, 1280, 540] for 90 or 270 and swapped to [90, 0, 540, 1280] otherwise. With no
     * focus settings or preview size, all four values stay 0.
     */
    private int[] computeRecordRect(int orientation) {
        int[] rect = new int[4];
        if (getFocusSettings() == null) {
            return rect;
        }
        MTCamera.CameraSize size = yuvViewAgent.getPreviewSize();
        if (size == null) {
            return rect;
        }
        MTCameraLayout layout = getCameraLayout();
        assert layout != null : "Camera layout must not be null.";

        RectF previewRectOnSurface = layout.getDisplayRectOnSurface();

        int left = (int) (size.width * previewRectOnSurface.left);
        int top = (int) (size.height * previewRectOnSurface.top);
        int right = (int) (size.width * previewRectOnSurface.right);
        int bottom = (int) (size.height * previewRectOnSurface.bottom);
        int recordRectWidth = right - left;
        int recordRectHeight = bottom - top;

        if (orientation == 90 || orientation == 270) {
            rect[0] = left;
            rect[1] = top;
            rect[2] = right - left;
            rect[3] = bottom - top;
        } else {
            rect[0] = top;
            rect[1] = left;
            rect[2] = recordRectHeight;
            rect[3] = recordRectWidth;
        }

        return rect;
    }

    @MainThread
    private void enableVideoFocus() {
        MTCamera camera = getCamera();
        MTCamera.FocusSettings focusSettings = getFocusSettings();
        if (!camera.isCameraOpened() || focusSettings == null) {
            return;
        }
        previousFocusMode = focusSettings.getFocusMode();
        camera.setFocusMode(MTCamera.FocusMode.CONTINUOUS_VIDEO);
    }

    @MainThread
    private void restoreFocusMode() {
        MTCamera camera = getCamera();
        if (!camera.isCameraOpened() || previousFocusMode == null) {
            return;
        }
        camera.setFocusMode(previousFocusMode);
    }

    /**
     * Called from the encoder listener; the value is stored on that thread and only the user
     * callback is moved to the main thread.
     */
    protected void onRecordProgress(final long time) {
        recordTime = time;
        if (callback != null) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onRecordProgress(time);
                }
            });
        }
    }

    @Override
    public synchronized void startRecord(RecordParams params) {
        if (encoder == null || yuvView == null) {
            return;
        }

        if (state.get() != RECORD_STATE_IDLE || !getCamera().isPreviewing()) {
            return;
        }
        CameraLog.debug(TAG, "startRecord() called with: videoDir = [" + params.getVideoDir() + "], videoName = [" + params.getVideoFile() + "], orientation = [" + params.getOrientation() + "]");

        // Audio decision: audio-only mode pauses the processor so its pacing buffers feed the
        // encoder; a live recorder feeds real audio; without permission the recording either goes
        // ahead mutely or fails with -2 before any state change.
        if (params.isRecordAudio()) { // 采集声音
            if (params.isRecordAudioTrackOnly()) { // 只保存声音
                encoder.setRecordAudio(true);
                audioProcessor.setPaused(true);
            } else if (audioProcessor.isRecording()) { // 保存图像和当前录音
                encoder.setRecordAudio(true);
                audioProcessor.setPaused(false);
            } else if (params.isRecordMutelyWhenAudioPermissionDenied()) { // 没有录音权限，静音录像
                CameraLog.warn(TAG, "Record video mutely for audio permission denied.");
                encoder.setRecordAudio(false);
            } else {
                // -2: audio permission denied
                onRecordError(-2);
                return;
            }
        } else {
            encoder.setRecordAudio(false);
        }

        state.set(RECORD_STATE_START);
        recordTime = 0;

        int angle = params.getOrientation();
        // Maps the device orientation to a record angle (270→0, 0→90, 90→180, 180→270); any other
        // value leaves the angle at -1.
        if (angle == -1) {
            int displayOrientation = getDeviceOrientation();
            switch (displayOrientation) {
                case 270:
                    angle = 0;
                    break;
                case 0:
                    angle = 90;
                    break;
                case 90:
                    angle = 180;
                    break;
                case 180:
                    angle = 270;
                    break;
            }
        }

        yuvView.setRecordOrientation(angle);

        int[] rect = computeRecordRect(angle);
        int left = rect[0];
        int top = rect[1];
        int w = rect[2];
        int h = rect[3];
        yuvView.setRecordRect(left, top, w, h);
        yuvView.setRecordSpeed(params.getRecordSpeed());
        yuvView.setMirrorDisabled(!params.isAutoMirror());
        yuvView.setRecordEffect(params.isRecordEffect());

        int videoWidth = params.getVideoWidth();
        int videoHeight = params.getVideoHeight();
        if (videoWidth != 0 && videoHeight != 0) {
            // For 90 and 270 the shorter side becomes the width. For example, 1280x720 at angle 90
            // yields setVideoSize(720, 1280).
            if (angle == 90 || angle == 270) {
                encoder.setVideoSize(Math.min(videoWidth, videoHeight), Math.max(videoWidth, videoHeight));
            } else {
                encoder.setVideoSize(Math.max(videoWidth, videoHeight), Math.min(videoWidth, videoHeight));
            }

            if (params.getVideoBitrate() != 0) {
                encoder.setVideoBitrate(params.getVideoBitrate());
            } else {
                // For example, 1280x720 gives 6.5 × 921600 = 5990400.
                encoder.setVideoBitrate((int) (6.5 * videoWidth * videoHeight));
            }
        } else {
            encoder.setVideoSize(w, h);
            if (params.getVideoBitrate() != 0) {
                encoder.setVideoBitrate(params.getVideoBitrate());
            } else {
                encoder.setVideoBitrate((int) (6.5 * w * h));
            }
        }
        encoder.setMaxDuration(params.getMaxOutputVideoLength());

        videoFile = buildVideoPath(params.getVideoDir(), params.getVideoFile());
        encoder.setOutputPath(videoFile);

        Bitmap watermark = params.getWatermark();
        int watermarkWidth = params.getWatermarkWidth();
        int watermarkHeight = params.getWatermarkHeight();
        int watermarkPosition = params.getWatermarkPosition();
        if (watermark != null && !watermark.isRecycled()) {
            FrameSize watermarkSize = new FrameSize(watermarkWidth, watermarkHeight);
            yuvView.setWatermark(watermark, watermarkPosition, watermarkSize);
            yuvView.setWatermarkEnabled(true);
        } else {
            yuvView.setWatermarkEnabled(false);
        }

        // Cleared before starting so that a stop issued before onFirstVideoFrame is deferred
        // rather than sent to the encoder.
        firstFrameAvailable = false;
        encoder.startRecord();
    }

    @Override
    public synchronized void stopRecord() {
        if (encoder == null) {
            return;
        }

        // Once a frame exists and recording is confirmed, the stop goes to the encoder at once and
        // the state moves to STOP until onFinish or onError resets it.
        if (firstFrameAvailable && state.get() == RECORD_STATE_RECORDING) {
            CameraLog.debug(TAG, "stopRecord() called: pendingStop = " + pendingStop);
            state.set(RECORD_STATE_STOP);
            encoder.stopRecord();
            return;
        }

        if (state.get() == RECORD_STATE_START || (state.get() == RECORD_STATE_RECORDING && !pendingStop)) {
            CameraLog.warn(TAG, "Wait first frame available to stop record.");
            pendingStop = true;
        }
    }

    @Override
    public boolean isRecording() {
        // True in START, RECORDING and STOP, meaning from startRecord until the encoder finishes
        // or fails.
        return state.get() != RECORD_STATE_IDLE;
    }

    protected synchronized void onRecordStarted() {
        CameraLog.debug(TAG, "onRecordStart() called");
        // Only a START to RECORDING transition posts the start callback, so a late start event
        // after an error or a finish is ignored.
        if (state.get() == RECORD_STATE_START) {
            state.set(RECORD_STATE_RECORDING);

            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    enableVideoFocus();

                    if (callback != null) {
                        callback.onRecordStart();
                    }
                }
            });
        }
    }

    protected void onFirstFrameAvailable() {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Holds the same monitor as stopRecord, and Java monitors are reentrant, so the
                // replayed stop runs atomically with the flag update.
                synchronized (MTVideoRecorderHardware.this) {
                    CameraLog.debug(TAG, "On first video frame available.");
                    firstFrameAvailable = true;
                    if (pendingStop) {
                        stopRecord();
                        pendingStop = false;
                    }
                }
            }
        });
    }

    /**
     * Resets the state to IDLE on the encoder's thread before the user callback is posted, so a
     * new startRecord can be accepted before onRecordFinish reaches the user.
     */
    protected void onRecordFinish(final String videoFile, final boolean ixMaxRecordTime) {
        CameraLog.debug(TAG, "onRecordFinish() called with: videoFile = [" + this.videoFile + "], ixMaxRecordTime = [" + ixMaxRecordTime + "]");
        state.set(RECORD_STATE_IDLE);
        firstFrameAvailable = false;
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                restoreFocusMode();
                if (callback != null) {
                    callback.onRecordFinish(videoFile, ixMaxRecordTime);
                }
            }
        });
    }

    /**
     * Resets all recording flags, including any pending stop. -2 comes from startRecord's
     * permission branch; the other codes come from the encoder listener.
     */
    protected synchronized void onRecordError(final int error) {
        CameraLog.error(TAG, "onRecordError() called with: error = [" + error + "]");
        state.set(RECORD_STATE_IDLE);
        firstFrameAvailable = false;
        pendingStop = false;
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                restoreFocusMode();

                if (callback != null) {
                    ErrorCode errorCode = ErrorCode.UNKNOWN;
                    if (error == 2) {
                        errorCode = ErrorCode.STOP_RECORD_WHEN_FIRST_FRAME_NOT_YET_AVAILABLE;
                    } else if (error == -2) {
                        errorCode = ErrorCode.AUDIO_PERMISSION_DENIED;
                    } else if (error == 6) {
                        errorCode = ErrorCode.STORAGE_FULL;
                    }
                    callback.onRecordError(errorCode);
                }
            }
        });
    }

    @Override
    protected void onPause(@NonNull CameraSession cameraSession) {
        super.onPause(cameraSession);
        if (encoder != null) {
            encoder.pause();
        }
    }

    private static final int RECORD_STATE_IDLE = 0;
    private static final int RECORD_STATE_START = 1;
    private static final int RECORD_STATE_RECORDING = 2;
    private static final int RECORD_STATE_STOP = 3;
}
