// Stand-in for the native soft media recorder's state listener (the SWIG director class of the
// mediarecord library). The native recorder is not available here, so nothing calls these.
package com.renvozo.media.mediarecord.softrecord;

public class MediaRecorderStateListener {

    public void MediaRecordProgressBegan(MediaRecorder recorder) {
    }

    public void MediaRecordProgressEnded(MediaRecorder recorder) {
    }

    public void MediaRecordProgressCanceled(MediaRecorder recorder) {
    }

    public void MediaRecordProgressChanged(MediaRecorder recorder, int progress) {
    }
}
