package com.renvozo.flycamera;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the native hardware video encoder. There is no GL or codec here: a recording
 * creates the output file, appends the audio bytes it is given, reports progress on its own
 * thread and finishes when stopped or when the maximum duration is reached.
 */
public class VideoEncoder {
    private static final String TAG = "VideoEncoder";

    public interface VideoEncoderListener {
        void onError(int error);

        void onProgress(long time);

        void onStart(int error);

        void onFinish(int error);

        void onFirstVideoFrame();
    }

    private VideoEncoderListener listener;
    private int audioChannelCount = 1;
    private int audioSampleRate = 44100;
    private int audioBytesPerSample = 2;
    private long progressInterval = 500L;
    private int videoEncoderType;
    private boolean asyncMode;
    private int outputFormat;
    private boolean recordAudio;
    private int videoWidth;
    private int videoHeight;
    private int videoBitrate;
    private int audioBitrate;
    private long maxDuration;
    private String outputPath;
    private boolean prepared;

    private HandlerThread thread;
    private Handler handler;
    private FileOutputStream output;
    private long startTime;
    private volatile boolean recording;
    private volatile boolean paused;

    /**
     * Duration in microseconds of a PCM buffer.
     */
    public static long computeAudioDurationUs(int bytes, int bytesPerSample, int sampleRate, int channelCount) {
        return bytes * 1000000L / ((long) bytesPerSample * sampleRate * channelCount);
    }

    public void setListener(VideoEncoderListener listener) {
        this.listener = listener;
    }

    public void setAudioChannelCount(int count) {
        this.audioChannelCount = count;
    }

    public void setAudioSampleRate(int sampleRate) {
        this.audioSampleRate = sampleRate;
    }

    public void setAudioBytesPerSample(int bytes) {
        this.audioBytesPerSample = bytes;
    }

    public void setProgressInterval(long interval) {
        this.progressInterval = interval;
    }

    public void setVideoEncoderType(int type) {
        this.videoEncoderType = type;
    }

    public void setAsyncMode(boolean async) {
        this.asyncMode = async;
    }

    public void setOutputFormat(int format) {
        this.outputFormat = format;
    }

    public void setRecordAudio(boolean recordAudio) {
        this.recordAudio = recordAudio;
    }

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    public void setVideoBitrate(int bitrate) {
        this.videoBitrate = bitrate;
    }

    public void setAudioBitrate(int bitrate) {
        this.audioBitrate = bitrate;
    }

    public void setMaxDuration(long maxDurationMillis) {
        this.maxDuration = maxDurationMillis;
    }

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean isRecording() {
        return recording;
    }

    public void prepare() {
        if (thread == null) {
            thread = new HandlerThread("VideoEncoder");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        prepared = true;
    }

    public void startRecord() {
        if (!prepared) {
            prepare();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recording) {
                    return;
                }
                try {
                    File file = new File(outputPath);
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    output = new FileOutputStream(file);
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "Failed to create " + outputPath, e);
                    if (listener != null) {
                        listener.onStart(1);
                    }
                    return;
                }
                recording = true;
                paused = false;
                startTime = SystemClock.elapsedRealtime();
                if (listener != null) {
                    listener.onStart(0);
                    listener.onFirstVideoFrame();
                }
                handler.postDelayed(progressTask, progressInterval);
            }
        });
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            if (maxDuration > 0 && elapsed >= maxDuration) {
                finish(7);
                return;
            }
            if (listener != null) {
                // Progress is reported in microseconds.
                listener.onProgress(elapsed * 1000);
            }
            handler.postDelayed(this, progressInterval);
        }
    };

    public void writeAudioData(byte[] data, int size) {
        final FileOutputStream out = output;
        if (recording && recordAudio && !paused && out != null) {
            try {
                out.write(data, 0, size);
            } catch (IOException e) {
                Log.e(TAG, "Failed to write audio", e);
            }
        }
    }

    public void stopRecord() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recording) {
                    finish(0);
                }
            }
        });
    }

    public void pause() {
        paused = true;
    }

    private void finish(int code) {
        recording = false;
        handler.removeCallbacks(progressTask);
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to close " + outputPath, e);
        }
        output = null;
        if (listener != null) {
            listener.onFinish(code);
        }
    }

    public void release() {
        if (thread != null) {
            thread.quitSafely();
            thread = null;
            handler = null;
            prepared = false;
        }
    }
}
