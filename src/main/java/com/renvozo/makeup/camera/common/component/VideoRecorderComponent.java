/*
 * Registers an audio processor and then a video recorder on the camera builder, and wraps the
 * recorder's start, stop and status calls. The callback passed in is handed to the recorder to
 * receive recording results.
 */
package com.renvozo.makeup.camera.common.component;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.videorecorder.MTAudioProcessor;
import com.renvozo.library.camera.component.videorecorder.MTVideoRecorder;

/**
 *  负责获取视频制作部分的处理
 */
public class VideoRecorderComponent {
    private MTVideoRecorder recorder;

    /**
     * @param callback 制成后的回调
     */
    public VideoRecorderComponent(MTCamera.Builder builder, MTVideoRecorder.RecordCallback callback){
        recorder = new MTVideoRecorder.VideoRecorderBuilder()
                .setCallback(callback)
                .setMode(1)
                .build();
        builder.addComponent(new MTAudioProcessor.AudioProcessorBuilder().build());
        builder.addComponent(recorder);
    }

    /**
     * 停止录制
     */
    public void stopRecording(){
        recorder.stopRecord();
    }

    /**
     * 开始录制，最大时长为 10300 毫秒
     */
    public void startRecording(MTVideoRecorder.RecordParams mRecordParamsSingletonProxy) {
        // The caller's params object is changed in place before use: output is capped at 10300 ms
        // and written to "temp.mp4", audio is recorded, and recording goes on silently when audio
        // permission is denied.
        mRecordParamsSingletonProxy.setMaxOutputVideoLength(10300L).setVideoFile("temp.mp4").
                setRecordMutelyWhenAudioPermissionDenied(true).setRecordAudio(true).
                setOrientation(-1);
        recorder.startRecord(mRecordParamsSingletonProxy);
    }

    public boolean isRecording(){
        return recorder.isRecording();
    }
}
