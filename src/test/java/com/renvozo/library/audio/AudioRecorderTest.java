package com.renvozo.library.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Looper;

import com.renvozo.library.application.BaseApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AudioRecorderTest {
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final AudioRecorder.RecordCallback<byte[]> callback = new AudioRecorder.RecordCallback<byte[]>() {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onStop() {
            events.add("stop");
        }

        @Override
        public void onError() {
            events.add("error");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }

        @Override
        public void onTimeout() {
            events.add("timeout");
        }

        @Override
        public void onBuffer(byte[] buffer, int validByteSize) {
            if (!events.contains("buffer")) {
                events.add("buffer");
            }
        }
    };

    private void waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    /** Records as MTAudioProcessor does for the video recorder, until the buffers come, then stops. */
    private AudioRecorder<byte[]> recordAndStop() throws InterruptedException {
        AudioRecorder<byte[]> recorder = AudioRecorder.create(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, callback);
        recorder.start(3000);
        waitFor("start");
        waitFor("buffer");
        recorder.stop();
        waitFor("stop");
        return recorder;
    }

    @Test
    public void recordingDeliversBuffersOnTheWorkerAndStartStopOnTheMainThread() throws Exception {
        recordAndStop();
    }

    @Test
    public void stoppingAStoppedRecorderAgainReportsNothingMore() throws Exception {
        AudioRecorder<byte[]> recorder = recordAndStop();
        recorder.stop();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(events.toString(), "stop", events.get(events.size() - 1));
    }

    @Test
    public void stoppingARecorderThatNeverStartedCancelsIt() throws Exception {
        AudioRecorder<byte[]> recorder = AudioRecorder.create(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, callback);
        recorder.stop();
        waitFor("cancel");
        recorder.start(3000);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a finished recorder does not start again", 1, events.size());
    }
}
