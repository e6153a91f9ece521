/*
 * Runs one recording per instance on a shared single-thread executor and reports its life cycle
 * through RecordCallback. start() moves IDLE to PREPARE, queues run() and arms a timeout on the
 * main looper. run() opens AudioRecord, drops the first read, applies per-model start checks, then
 * reads into one buffer until stop() changes the state. The atomic state links the caller thread,
 * recording thread and timeout; since nothing sets IDLE again, start() works only once per
 * instance. Subclasses supply allocate and read for the buffer type.
 */
package com.renvozo.library.audio;

import android.media.AudioRecord;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 音频录制类。对Android AudioRecord 进行封装，录制音频。
 *
 * <p>
 * 开始录制、结束录制、出错、取消和超时的回调都通过MainLooper 回调至主线程，但是 Buffer
 * 数据回调在录音线程。所以在Buffer回调时，注意回调处理应该不要花费太多时间，以免对后续数据回调产生影响。</p>
 *
 * @param <Buffer> 缓存存放的数据类型
 */
public abstract class AudioRecorder<Buffer> implements Handler.Callback, Runnable {

    private static final String TAG = "MTAudioRecorder";

    /**
     * Order of states: IDLE, PREPARE (queued), WAIT_RECORD (opening AudioRecord), RECORD, STOP
     * (stop requested while opening or recording), FINISH.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARE = 1;
    private static final int STATE_WAIT_RECORD = 2;
    private static final int STATE_RECORD = 3;
    private static final int STATE_STOP = 4;
    private static final int STATE_FINISH = 5;

    private static final int MSG_ID_TIMEOUT = 135790;

    /**
     * Build.MODEL values that get their own start check in run().
     */
    private static final String SPECIAL_MODEL_A0001 = "A0001";
    private static final String SPECIAL_MODEL_A31 = "A31";
    private static final String SPECIAL_MDOEL_HUAWEI_TAG_TL00 = "HUAWEI TAG-TL00";
    private static final String SPECIAL_MODEL_M4 = "Meitu M4";
    private static final String SPECIAL_MODEL_M4s = "Meitu M4s";

    /**
     * No core threads, one worker and a one-slot queue: one recorder runs while at most one waits,
     * and the idle worker ends after 5 seconds.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1,
            5L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "MTAudioRecorderThread");
        }
    }, new RejectedExecutionHandler() {
        // Runs when a recorder arrives while one runs and one waits: the waiting one is taken out,
        // the new one takes its slot, and the removed one gets onCancel. Only AudioRecorder
        // instances are submitted to this private executor, so the cast holds.
        @Override public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (!executor.isShutdown()) {
                // 用新的录音任务替换排队中的任务，并取消被替换的录音器
                AudioRecorder recorder = (AudioRecorder) executor.getQueue().poll();
                executor.execute(r);
                if (recorder != null) {
                    recorder.notifyCancel();
                }
            }
        }
    });

    /**
     * 用于表示本类实例，以便区别出当前属于哪个实例对象的log信息。
     */
    @NonNull private final String tag = createTag();
    /**
     * Bound to the main looper so the timeout and every callback except onBuffer run on the main
     * thread.
     */
    @NonNull private final Handler handler = new Handler(Looper.getMainLooper(), this);
    @NonNull private final AtomicInteger state = new AtomicInteger(STATE_IDLE);
    @NonNull private final RecordCallback<Buffer> callback;

    /**
     * Used both as the AudioRecord buffer size and as the length of each read.
     */
    private int bufferSize;
    private int channelConfig;
    private int audioSource;
    private int audioFormat;
    private int sampleRate;

    private AudioRecord audioRecord;

    /**
     * Kept only for the timing logs in notifyStart and notifyStop.
     */
    private long startTime;
    private long stopTime;

    public AudioRecorder(int audioSource, int sampleRate, int channelConfig, int audioFormat,
                         int audioRecordBufferSize, @NonNull RecordCallback<Buffer> callback) {
        this.bufferSize = audioRecordBufferSize;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioSource = audioSource;
        this.audioFormat = audioFormat;
        this.callback = callback;
    }

    /**
     * 使用 {@link AudioRecord#getMinBufferSize(int, int, int)} 作为缓存大小创建录音器。
     *
     * @see #create(int, int, int, int, int, RecordCallback)
     */
    public static AudioRecorder<byte[]> create(int audioSource, int sampleRate, int channelConfig, int audioFormat,
                                               @NonNull RecordCallback<byte[]> callback) {
        // The platform's minimum buffer for these settings becomes both the AudioRecord size and
        // the read size.
        int minBufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        return create(audioSource, sampleRate, channelConfig, audioFormat, minBufSize, callback);
    }

    /**
     * 创建以 byte[] 为缓存的录音器。
     *
     * @param audioSource       音源, 如{@code MediaRecorder.AudioSource.DEFAULT}, {@code MediaRecorder.AudioSource.MIC}
     * @param sampleRate        采样率单位为赫兹，常用的有 {44100}, {48000}
     * @param channelConfig     声道配置, 如 {@code AudioFormat.CHANNEL_IN_DEFAULT}, {@code AudioFormat.CHANNEL_IN_MONO} or
     *                          {@code AudioFormat.CHANNEL_IN_STEREO}
     * @param audioFormat       编码格式, {@code AudioFormat.ENCODING_PCM_8BIT} or {@code AudioFormat.ENCODING_PCM_16BIT}
     * @param callback          录制回调
     * @param audioRecordBufferSize AudioRecord 的缓存大小
     * @return 录音器
     */
    public static AudioRecorder<byte[]> create(int audioSource, int sampleRate, int channelConfig, int audioFormat,
                                               int audioRecordBufferSize, @NonNull RecordCallback<byte[]> callback) {
        return new AudioRecorder<byte[]>(audioSource, sampleRate, channelConfig, audioFormat, audioRecordBufferSize, callback) {
            // Reads into the start of the array each time, overwriting the previous chunk.
            @Override protected int read(AudioRecord audioRecord, byte[] buffer, int expectedSize) {
                return audioRecord.read(buffer, 0, expectedSize);
            }

            @Override protected byte[] allocate(int bufferSize) {
                return allocateBytes(bufferSize);
            }

            /**
             * 开辟指定长度的 byte 缓存。
             *
             * @param bufferSize 需要的缓存长度
             * @return 已开辟的缓存内存。
             *
             * @see #allocate(int)
             */
            protected byte[] allocateBytes(int bufferSize) {
                return new byte[bufferSize];
            }
        };
    }

    /**
     * 停止录音。
     *
     * <p> 若录音线程已在启动录音或正在录音，则在录音结束后回调{@link RecordCallback#onStop()}，
     * 否则取消录音并回调{@link RecordCallback#onCancel()}</p>
     */
    public void stop() {
        Log.d(TAG, tag + " stopRecord() called");
        stopTime = System.currentTimeMillis();
        // Opening or recording: only the state changes here; run() sees STOP, skips or leaves the
        // read loop and ends with onStop.
        if (state.get() == STATE_WAIT_RECORD) {
            state.set(STATE_STOP);
        } else if (state.get() == STATE_RECORD) {
            state.set(STATE_STOP);
        } else if (state.compareAndSet(STATE_PREPARE, STATE_FINISH) || state.compareAndSet(STATE_IDLE, STATE_FINISH)) {
            state.set(STATE_FINISH);
            executor.remove(this);
            handler.removeMessages(MSG_ID_TIMEOUT);
            notifyCancel();
        } else if (!state.compareAndSet(STATE_WAIT_RECORD, STATE_STOP)) {
            state.compareAndSet(STATE_RECORD, STATE_STOP);
        }
    }

    /**
     * 在指定时间内，开始尝试录音
     *
     * @param timeout 尝试录音的时间
     */
    public void start(long timeout) {
        Log.d(TAG, tag + " startRecord() called with: timeout = [" + timeout + "]");
        // Only an unused recorder starts; later calls, including after stop(), are ignored.
        if (state.get() != STATE_IDLE) {
            return;
        }

        startTime = System.currentTimeMillis();
        state.set(STATE_PREPARE);
        // If the executor's queue is already full, the rejection handler cancels the recorder that
        // was waiting and queues this one.
        executor.execute(this);
        Message message = Message.obtain();
        message.what = MSG_ID_TIMEOUT;
        // The timeout only covers waiting in the queue, because run() removes the message as soon
        // as it starts.
        handler.sendMessageDelayed(message, timeout);
    }

    @Override public boolean handleMessage(Message msg) {
        if (msg.what == MSG_ID_TIMEOUT) {
            // Fires only if run() has not begun; removing the task keeps it from running after
            // onTimeout.
            if (state.compareAndSet(STATE_PREPARE, STATE_FINISH)) {
                executor.remove(this);
                notifyTimeout();
            }
        }
        return false;
    }

    /**
     * 录音任务
     */
    @WorkerThread
    @Override public void run() {
        // Removed first so the timeout cannot fire once this thread holds the task.
        handler.removeMessages(MSG_ID_TIMEOUT);

        try {
            // stop() or a cancel may have finished the recorder just before this thread picked it
            // up.
            if (state.get() == STATE_FINISH) {
                return;
            }

            // Claims the recorder for this thread; if the state moved meanwhile, nothing is
            // opened.
            if (!state.compareAndSet(STATE_PREPARE, STATE_WAIT_RECORD)) {
                return;
            }

            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
            // A failed construction shows up in getState() rather than as an exception; the
            // finally block still releases it.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                notifyError();
                return;
            }

            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                notifyError();
                return;
            }

            // Scratch buffer for the warm-up reads, separate from the buffer handed to the
            // callback.
            byte[] tempData = new byte[bufferSize];
            // 丢弃第一帧数据
            audioRecord.read(tempData, 0, bufferSize);

            // These checks decide when recording counts as started. A31 drops one more read; the
            // next two cases need a read that returns data. The two cases after them need
            // non-silent data within ten reads, and any other model starts at once.
            switch (Build.MODEL) {
                case SPECIAL_MODEL_A31:
                    audioRecord.read(tempData, 0, bufferSize);
                    notifyStart();
                    break;
                case SPECIAL_MDOEL_HUAWEI_TAG_TL00:
                case SPECIAL_MODEL_A0001:
                    if (audioRecord.read(tempData, 0, bufferSize) > 0) {
                        notifyStart();
                    } else {
                        notifyError();
                        return;
                    }
                    break;
                case SPECIAL_MODEL_M4:
                case SPECIAL_MODEL_M4s:
                    // 最多读取10次，读到非静音数据才算开始录音成功
                    boolean isSuccess = false;
                    for (int i = 0; i < 10; i++) {
                        // A failed read returns a non-positive count, which isSilent treats as
                        // silent, so it uses up one of the ten tries.
                        if (!isSilent(tempData, audioRecord.read(tempData, 0, bufferSize))) {
                            isSuccess = true;
                            break;
                        }
                    }
                    if (isSuccess) {
                        notifyStart();
                    } else {
                        notifyError();
                        return;
                    }
                    break;
                default:
                    notifyStart();
            }

            // One buffer is allocated and reused for every read, so onBuffer receives the same
            // object each time and must consume or copy it before returning.
            Buffer buffer = allocate(bufferSize);

            // If stop() came during the start checks, notifyStart's compareAndSet failed and this
            // loop is skipped straight to onStop.
            while (state.get() == STATE_RECORD) {
                int numberWritten = read(audioRecord, buffer, bufferSize);
                // The count from read goes to onBuffer as is, including any negative error value.
                dispatchBuffer(buffer, numberWritten);
            }

            audioRecord.stop();

            notifyStop();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            notifyError();
        } finally {
            // Runs on every exit path, including the early returns after notifyError.
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
    }

    /**
     * 此方法由音频录音线程调用，用于开辟{@link AudioRecord#read(byte[], int, int)} 需要的缓存区，
     * 所以请注意不要在此耗费大量时间，从而影响获取录音缓存的效率。
     *
     * @param bufferSize 数据缓存长度
     * @return 需要的数据缓存
     */
    @WorkerThread
    protected abstract Buffer allocate(int bufferSize);

    /**
     * Fills buffer from audioRecord and returns the count reported; called repeatedly with the
     * same buffer by the loop in run().
     */
    @WorkerThread
    protected abstract int read(AudioRecord audioRecord, Buffer buffer, int bufferSize);

    @WorkerThread
    private void dispatchBuffer(Buffer buffer, int numberWritten) {
        callback.onBuffer(buffer, numberWritten);
    }

    /**
     * True when the first dataSize bytes are all zero; a zero or negative size also counts as
     * silent.
     */
    private boolean isSilent(byte[] data, int dataSize) {
        for (int i = 0; i < dataSize; i++) {
            byte b = data[i];
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called during field initialisation; the default toString gives class@hash, so the text after
     * '@' yields a tag such as "Instance[1b2c3d]".
     */
    private String createTag() {
        try {
            String toString = toString();
            return "Instance[" + toString.substring(toString.indexOf("@") + 1) + "]";
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return "UNKNOWN";
    }

    private void notifyStart() {
        Log.d(TAG, tag + " onAudioRecordStart() called: It takes " + (System.currentTimeMillis() - startTime)
                + "ms to start record audio.");
        // compareAndSet rather than set, so a STOP written by stop() during the start checks is
        // kept.
        state.compareAndSet(STATE_WAIT_RECORD, STATE_RECORD);
        handler.post(new Runnable() {
            @Override public void run() {
                callback.onStart();
            }
        });
    }

    private void notifyTimeout() {
        Log.d(TAG, tag + " onAudioRecordTimeout() called");
        // Each ending notifier sets FINISH on the calling thread before posting its callback to
        // the main thread.
        state.set(STATE_FINISH);
        handler.post(new Runnable() {
            @Override public void run() {
                callback.onTimeout();
            }
        });
    }

    private void notifyError() {
        Log.d(TAG, tag + " onAudioRecordError() called");
        state.set(STATE_FINISH);
        handler.post(new Runnable() {
            @Override public void run() {
                callback.onError();
            }
        });
    }

    private void notifyStop() {
        Log.d(TAG, tag + " onAudioRecordStop() called: It takes " + (System.currentTimeMillis() - stopTime)
                + "ms to stop record audio.");
        state.set(STATE_FINISH);
        handler.post(new Runnable() {
            @Override public void run() {
                callback.onStop();
            }
        });
    }

    private void notifyCancel() {
        Log.d(TAG, tag + " onAudioRecordCancel() called");
        state.set(STATE_FINISH);
        handler.post(new Runnable() {
            @Override public void run() {
                callback.onCancel();
            }
        });
    }

    public interface RecordCallback<Buffer> {

        /**
         * 开始录音时的回调。当音频开始录音成功后调用
         */
        @MainThread
        void onStart();

        /**
         * 停止录音时的回调。当{@link AudioRecorder#stop()} 被调用后，本回调才会被触发
         */
        @MainThread
        void onStop();

        /**
         * 录音失败时的回调。
         */
        @MainThread
        void onError();

        /**
         * 取消录音时的回调。
         */
        @MainThread
        void onCancel();

        /**
         * 超时录音时的回调。超时时间由{@link AudioRecorder#start(long)} 中设置。
         */
        @MainThread
        void onTimeout();

        /**
         * 音频录音的数据回调。
         *
         * @param buffer        缓存的音频数据
         * @param validByteSize 有效数据的大小
         */
        @WorkerThread
        void onBuffer(Buffer buffer, int validByteSize);
    }
}
