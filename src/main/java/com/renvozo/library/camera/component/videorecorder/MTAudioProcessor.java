/*
 * Captures microphone PCM through an AudioRecorder and fans each buffer out to registered
 * AudioRecordCallback listeners, with start, stop and error events posted on the main thread.
 * Alongside it, startRecord launches a pacing thread that keeps wall-clock time against a fixed
 * per-buffer duration. While paused is true, the microphone callbacks are suppressed and this
 * thread feeds its own never-filled, zero-valued buffer to the listeners at the same pace.
 * startRecord must pass the runtime RECORD_AUDIO check, and it stops and joins any earlier pacing
 * thread before starting a new one. stopRecord only signals that thread and does not wait for it.
 */
package com.renvozo.library.camera.component.videorecorder;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.flycamera.VideoEncoder;
import com.renvozo.library.audio.AudioRecorder;
import com.renvozo.library.camera.CameraComponent;
import com.renvozo.library.camera.CameraSession;
import com.renvozo.library.camera.util.CameraLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera component that starts recording when the session starts or when RECORD_AUDIO is granted,
 * and stops when the camera is detached.
 */
public final class MTAudioProcessor extends CameraComponent {
    private static final String TAG = "MTAudioProcessor";
    private static final int SAMPLE_RATE = 44100;

    /**
     * Static, so every instance captures from the microphone; the enum has only this one value.
     */
    private static final AudioSource audioSource = AudioSource.MIC;
    /**
     * Flips which source reaches the listeners: false lets real microphone buffers through, true
     * passes only the pacing thread's buffer and the pacing thread's start, stop and error events.
     */
    private boolean paused = false;
    private AudioRecorder audioRecorder;

    private Thread recordThread;
    /**
     * Wall-clock start of the pacing loop in milliseconds; -1 tells the loop to restart its clock
     * on the next pass, and it is set back to -1 when the loop ends.
     */
    private long startTimeMs = -1;
    /**
     * Microseconds of buffer time the pacing loop has already accounted for since startTimeMs.
     */
    private long writtenUs = 0;
    private long bufferDurationUs;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, which is where the
     * pacing thread's notifications run.
     */
    private Handler mainHandler = new Handler();
    private List<AudioRecordCallback> callbacks = new ArrayList<>();
    private List<PermissionListener> permissionListeners = new ArrayList<>();

    private byte[] buffer;
    /**
     * Volatile because it is written by startRecord and stopRecord and read by the pacing thread's
     * loop.
     */
    private volatile boolean stopRequested;
    private boolean recording;

    private ChannelConfig channelConfig = ChannelConfig.CHANNEL_IN_MONO;
    private AudioFormat audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Takes the channel layout and an optional permission listener from the builder; a null
     * listener is ignored by addPermissionListener.
     */
    private MTAudioProcessor(AudioProcessorBuilder builder) {
        channelConfig = builder.channelConfig;
        addPermissionListener(builder.listener);
    }

    @WorkerThread
    private void dispatchAudioData(byte[] audioData, int audioDataSize) {
        for (AudioRecordCallback callback : callbacks) {
            callback.onAudioData(audioData, audioDataSize);
        }
    }

    private boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @MainThread
    private void notifyPermissionDenied() {
        CameraLog.warn(TAG, "Audio permission denied by the fucking permission manager!");
        // Marks the processor as not recording so that isRecording reports false after the
        // recorder times out.
        recording = false;

        for (PermissionListener listener : permissionListeners) {
            listener.onPermissionDenied();
        }
    }

    @Override
    protected void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int index = -1;
        // If RECORD_AUDIO appears more than once, the last index wins.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                index = i;
            }
        }

        // Any other permission result, or a denial, leaves recording untouched.
        if (index != -1) {
            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                startRecord();
            }
        }
    }

    @Override
    protected void onStart(@NonNull CameraSession session) {
        super.onStart(session);

        startRecord();
    }

    void addPermissionListener(PermissionListener listener) {
        // Ignores null and duplicates, so the same listener is never notified twice.
        if (listener != null && !permissionListeners.contains(listener)) {
            permissionListeners.add(listener);
        }
    }

    void addCallback(AudioRecordCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    void setPaused(boolean pause) {
        this.paused = pause;
    }

    @MainThread
    private void notifyRecordStart() {
        CameraLog.debug(TAG, "On audio record start.");

        for (AudioRecordCallback callback : callbacks) {
            callback.onAudioRecordStart();
        }
    }

    @MainThread
    private void notifyRecordError() {
        CameraLog.error(TAG, "On audio record error.");

        for (AudioRecordCallback callback : callbacks) {
            callback.onAudioRecordError();
        }
    }

    @MainThread
    private void notifyRecordStop() {
        CameraLog.debug(TAG, "On audio record stop.");

        for (AudioRecordCallback callback : callbacks) {
            callback.onAudioRecordStop();
        }
    }

    private void startAudioRecorder() {
        audioRecorder = AudioRecorder.create(audioSource.value,
            SAMPLE_RATE,
            channelConfig.value,
            audioFormat.value,
            new AudioRecorder.RecordCallback<byte[]>() {
                @Override
                @MainThread
                public void onStart() {
                    // Each lifecycle callback is dropped while paused, because the pacing thread
                    // reports its own start, stop and error in that mode.
                    if (paused) {
                        return;
                    }
                    notifyRecordStart();
                }

                @Override
                @WorkerThread
                public void onBuffer(byte[] audio, int resultCode) {
                    if (paused) {
                        return;
                    }

                    // Only these two error codes are filtered out; any other resultCode is passed
                    // on as the number of bytes in audio.
                    if (resultCode == AudioRecord.ERROR_INVALID_OPERATION ||
                        resultCode == AudioRecord.ERROR_BAD_VALUE) {
                        return;
                    }
                    dispatchAudioData(audio, resultCode);
                }

                @Override
                @MainThread
                public void onTimeout() {
                    if (paused) {
                        return;
                    }
                    // A start timeout is reported to listeners as a permission denial.
                    notifyPermissionDenied();
                }

                @Override
                @MainThread
                public void onStop() {
                    if (paused) {
                        return;
                    }
                    notifyRecordStop();
                }

                @Override
                @MainThread
                public void onError() {
                    if (paused) {
                        return;
                    }
                    notifyRecordError();
                }

                @Override
                @MainThread
                public void onCancel() {
                    if (paused) {
                        return;
                    }
                    notifyRecordError();
                }
            });
        // Begins capture with a 3000 timeout, after which onTimeout fires if capture has not
        // started.
        audioRecorder.start(3000L);
    }

    private void startRecordThread() {
        recordThread = new Thread("MTRecordAudioTrackThread") {
            @Override
            public void run() {
                try {
                    // The buffer is sized to the platform minimum for this format and is never
                    // filled, so it holds the zeros Java gives new arrays.
                    int bufferReadSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, channelConfig.value, audioFormat.value);
                    buffer = new byte[bufferReadSize];
                    bufferDurationUs = VideoEncoder.computeAudioDurationUs(bufferReadSize, 2, SAMPLE_RATE, 1);

                    if (paused) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyRecordStart();
                            }
                        });
                    }

                    // Pacing loop. For example, with a bufferDurationUs of 20000 and 50000 µs
                    // elapsed since the last accounting, two buffers are dispatched, writtenUs
                    // grows by 40000, 10000 µs remain, and the thread sleeps (20000 - 10000) /
                    // 1000 = 10 ms.
                    while (!stopRequested) {
                        long nowUs;
                        if (startTimeMs < 0) {
                            nowUs = 0;
                            startTimeMs = System.currentTimeMillis();
                            writtenUs = 0;
                        } else {
                            nowUs = (System.currentTimeMillis() - startTimeMs) * 1000;
                        }
                        long audioToCatchUpUs = nowUs - writtenUs;
                        while (audioToCatchUpUs >= bufferDurationUs) {
                            if (paused) {
                                dispatchAudioData(buffer, buffer.length);
                            }
                            audioToCatchUpUs -= bufferDurationUs;
                            writtenUs += bufferDurationUs;
                        }
                        // Time left until the next whole buffer is due. Integer division drops the
                        // sub-millisecond part, so the sleep may be slightly short and the next
                        // pass just loops again.
                        long needControlUs = bufferDurationUs - audioToCatchUpUs;
                        try {
                            // startRecord interrupts this sleep so that its join returns promptly
                            // after stopRequested is set.
                            Thread.sleep(needControlUs/1000);
                        } catch (InterruptedException e) {
                            a_2.a(e);
                        }
                    }
                    // Resets the clock so that a later thread starts again from zero.
                    writtenUs = 0;
                    startTimeMs = -1;
                    if (paused) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyRecordStop();
                            }
                        });
                    }
                } catch (Exception e) {
                    a_2.a(e);
                    if (paused) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyRecordError();
                            }
                        });
                    }
                }
            }
        };
        recordThread.start();
    }

    @Override
    protected void onCameraDetached(@NonNull CameraSession session) {
        super.onCameraDetached(session);
        stopRecord();
    }

    public ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public AudioFormat getAudioFormat() {
        return audioFormat;
    }

    public boolean isRecording() {
        // Re-checks the runtime permission on each call, so a revoked permission reads as not
        // recording even while the flag is still set.
        return recording && hasRecordPermission();
    }

    public void startRecord() {
        if (!hasRecordPermission()) {
            CameraLog.error(TAG, "Failed to start record as audio permission denied at runtime.");
            return;
        }

        // stopRequested is raised before the interrupt so the old loop exits instead of sleeping
        // again, then cleared before the new thread starts; otherwise the new loop would end at
        // once.
        recording = true;
        stopRequested = true;
        if (recordThread != null) {
            recordThread.interrupt();
            try {
                // Blocks the caller until the previous pacing thread has finished.
                recordThread.join();
            } catch (InterruptedException e) {
                a_2.a(e);
            }
        }
        stopRequested = false;

        startAudioRecorder();
        startRecordThread();
    }

    public void stopRecord() {
        CameraLog.debug(TAG, "Stop record audio.");
        if (audioRecorder != null) {
            // The pacing thread is only signalled here, not joined, so it may run one more pass
            // after this returns.
            audioRecorder.stop();
        }
        stopRequested = true;
        recording = false;
    }

    /**
     * Wraps the android.media.AudioFormat channel constants; value is what is passed to
     * AudioRecorder and getMinBufferSize.
     */
    public enum ChannelConfig {
        CHANNEL_IN_MONO(android.media.AudioFormat.CHANNEL_IN_MONO),
        CHANNEL_IN_STEREO(android.media.AudioFormat.CHANNEL_IN_STEREO);
        public int value;

        ChannelConfig(int value) {
            this.value = value;
        }
    }

    public enum AudioSource {
        MIC(android.media.MediaRecorder.AudioSource.MIC);

        public int value;

        AudioSource(int value) {
            this.value = value;
        }
    }

    public enum AudioFormat {
        ENCODING_PCM_16BIT(android.media.AudioFormat.ENCODING_PCM_16BIT);
        public int value;

        AudioFormat(int value) {
            this.value = value;
        }
    }

    /**
     * Start, error and stop arrive on the main thread; onAudioData arrives on a worker thread with
     * the number of valid bytes.
     */
    interface AudioRecordCallback {
        @MainThread
        void onAudioRecordStart();

        @WorkerThread
        void onAudioData(byte[] audioData, int audioDataSize);

        @MainThread
        void onAudioRecordError();

        @MainThread
        void onAudioRecordStop();
    }

    public interface PermissionListener {
        void onPermissionDenied();
    }

    /**
     * Defaults to mono with no permission listener.
     */
    public static final class AudioProcessorBuilder {
        private ChannelConfig channelConfig = ChannelConfig.CHANNEL_IN_MONO;
        private PermissionListener listener;

        public MTAudioProcessor build() {
            return new MTAudioProcessor(this);
        }
    }
}
