/*
 * Base class for video recorders that plug in as camera components. It provides an output path
 * builder that also creates the directory and an empty file, and a main-thread poster for
 * delivering callbacks. RecordParams is a chainable bag of recording options read by subclasses.
 * VideoRecorderBuilder picks the concrete recorder from an integer mode and hands the builder,
 * carrying the callback, to its constructor.
 */
package com.renvozo.library.camera.component.videorecorder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.library.camera.CameraComponent;

import java.io.File;

public abstract class MTVideoRecorder extends CameraComponent {
    /**
     * Bound explicitly to the main Looper, so posts land on the UI thread whatever thread
     * constructs the recorder.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Joins the directory and file name with exactly one separator and returns the path even if
     * creating the directory or file failed. For example, "/sdcard/v/" and "/a.mp4" give
     * "/sdcard/v/a.mp4". A null directory throws at endsWith.
     */
    protected String buildVideoPath(String _videoDir, String _videoName) {
        String videoDir = _videoDir;
        String videoName = _videoName;
        // Removes only one trailing separator; lastIndexOf finds the final character here because
        // the string ends with it.
        if (videoDir.endsWith(File.separator)) {
            videoDir = videoDir.substring(0, videoDir.lastIndexOf(File.separator));
        }

        if (!TextUtils.isEmpty(videoName) && videoName.startsWith(File.separator)) {
            videoName = videoName.substring(1, videoName.length());
        }

        String videoPath;
        // With no name, the current time in milliseconds plus ".mp4" becomes the file name, so two
        // calls in the same millisecond produce the same path.
        if (TextUtils.isEmpty(videoName)) {
            videoPath = videoDir + File.separator + System.currentTimeMillis() + ".mp4";
        } else {
            videoPath = videoDir + File.separator + videoName;
        }
        // Pre-creates the directory and an empty file; failures here are caught, and the caller
        // still gets the path.
        try {
            File dir = new File(videoDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File videoFile = new File(videoPath);
            if (!videoFile.exists()) {
                videoFile.createNewFile();
            }
        } catch (Exception e) {
            a_2.a(e);
        }
        return videoPath;
    }

    public abstract void startRecord(RecordParams params);

    protected void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public abstract void stopRecord();

    public abstract boolean isRecording();

    /**
     * The hardware recorder maps native codes 2, -2 and 6 to the three specific values; every
     * other code becomes UNKNOWN.
     */
    public enum ErrorCode {
        UNKNOWN,
        AUDIO_PERMISSION_DENIED,
        STOP_RECORD_WHEN_FIRST_FRAME_NOT_YET_AVAILABLE,
        STORAGE_FULL,
    }

    public interface RecordCallback {
        void onRecordStart();

        void onRecordProgress(long time);

        void onRecordError(ErrorCode code);

        void onRecordFinish(String videoFile, boolean isMaxRecordTime);
    }

    public static class RecordParams {
        private String videoDir;
        private String videoFile;
        /**
         * -1 asks the recorder to derive the angle from the device orientation.
         */
        private int orientation = -1;
        /**
         * Evaluates to 600000 and is handed unchanged to the encoder's max-duration setting.
         */
        private long maxOutputVideoLength = 10 * 60 * 1000;
        private int watermarkWidth = 0;
        private int watermarkHeight = 0;
        private int watermarkPosition = 3;
        private float recordSpeed = 1.0f;
        private boolean recordAudio = true;
        private boolean recordMutelyWhenAudioPermissionDenied;
        private boolean recordAudioTrackOnly;
        private boolean autoMirror = true;
        /**
         * Zero width or height makes the hardware recorder size the video from the computed record
         * rectangle instead.
         */
        private int videoWidth;
        private int videoHeight;
        private boolean recordEffect = true;
        /**
         * Zero makes the hardware recorder derive a bitrate of 6.5 times the pixel count.
         */
        private int videoBitrate;
        private int audioBitrate;
        private Bitmap watermark;

        public RecordParams(String videoDir) {
            this.videoDir = videoDir;
        }

        public int getWatermarkWidth() {
            return watermarkWidth;
        }

        public RecordParams setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public RecordParams setMaxOutputVideoLength(long maxOutputVideoLength) {
            this.maxOutputVideoLength = maxOutputVideoLength;
            return this;
        }

        /**
         * Stores the bitmap reference; the hardware recorder skips the watermark if the bitmap is
         * null or recycled at start time.
         */
        public RecordParams setWatermark(@NonNull Bitmap watermark, int watermarkPosition, int watermarkWidth, int watermarkHeight) {
            this.watermark = watermark;
            this.watermarkWidth = watermarkWidth;
            this.watermarkHeight = watermarkHeight;
            this.watermarkPosition = watermarkPosition;
            return this;
        }

        public RecordParams setVideoFile(String videoFile) {
            this.videoFile = videoFile;
            return this;
        }

        public RecordParams setRecordMutelyWhenAudioPermissionDenied(boolean record) {
            this.recordMutelyWhenAudioPermissionDenied = record;
            return this;
        }

        public int getWatermarkHeight() {
            return watermarkHeight;
        }

        public RecordParams setRecordAudio(boolean recordAudio) {
            this.recordAudio = recordAudio;
            return this;
        }

        public int getWatermarkPosition() {
            return watermarkPosition;
        }

        public Bitmap getWatermark() {
            return watermark;
        }

        public String getVideoDir() {
            return videoDir;
        }

        public String getVideoFile() {
            return videoFile;
        }

        public int getOrientation() {
            return orientation;
        }

        public long getMaxOutputVideoLength() {
            return maxOutputVideoLength;
        }

        public float getRecordSpeed() {
            return recordSpeed;
        }

        public boolean isRecordAudio() {
            return recordAudio;
        }

        public boolean isRecordMutelyWhenAudioPermissionDenied() {
            return recordMutelyWhenAudioPermissionDenied;
        }

        public boolean isRecordAudioTrackOnly() {
            return recordAudioTrackOnly;
        }

        public boolean isAutoMirror() {
            return autoMirror;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public boolean isRecordEffect() {
            return recordEffect;
        }

        public int getVideoBitrate() {
            return videoBitrate;
        }

        public int getAudioBitrate() {
            return audioBitrate;
        }

        @Override
        public String toString() {
            // Keys carry an "m" prefix that the field names do not have.
            return "RecordParams{" +
                    "mVideoDir='" + videoDir + '\'' +
                    ", mVideoFile='" + videoFile + '\'' +
                    ", mOrientation=" + orientation +
                    ", mMaxOutputVideoLength=" + maxOutputVideoLength +
                    ", mWatermarkWidth=" + watermarkWidth +
                    ", mWatermarkHeight=" + watermarkHeight +
                    ", mWatermarkPosition=" + watermarkPosition +
                    ", mWatermark=" + watermark +
                    ", mRecordSpeed=" + recordSpeed +
                    ", mRecordAudio=" + recordAudio +
                    ", mRecordMutelyWhenAudioPermissionDenied=" + recordMutelyWhenAudioPermissionDenied +
                    ", mRecordAudioTrackOnly=" + recordAudioTrackOnly +
                    ", mAutoMirror=" + autoMirror +
                    ", mVideoWidth=" + videoWidth +
                    ", mVideoHeight=" + videoHeight +
                    ", mRecordEffect=" + recordEffect +
                    ", mVideoBitrate=" + videoBitrate +
                    ", mAudioBitrate=" + audioBitrate +
                    '}';
        }
    }

    /**
     * Mode 0 and any unrecognised value build the software recorder, and 1 builds the hardware
     * one; the callback travels to the recorder through this builder.
     */
    public static final class VideoRecorderBuilder {
        int mode = 0;
        RecordCallback callback;

        public VideoRecorderBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public VideoRecorderBuilder setCallback(RecordCallback callback) {
            this.callback = callback;
            return this;
        }

        public MTVideoRecorder build() {
            switch (mode) {
                case 0: // Software
                    return new MTVideoRecorderSoftware(this);
                case 1: // Hardware
                    return new MTVideoRecorderHardware(this);
                default:
                    return new MTVideoRecorderSoftware(this);
            }
        }
    }
}
