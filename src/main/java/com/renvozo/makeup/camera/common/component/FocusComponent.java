/*
 * Adds a face detector to the camera builder and exposes its face-count limit, data listeners and
 * pause/resume. Right after registration the limit given to the builder is replaced by 1, so
 * detection starts limited to one face until setFocusMode changes it.
 */
package com.renvozo.makeup.camera.common.component;

import android.support.annotation.IdRes;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.facedetect.FaceDetector;

/**
 * 负责对焦的部件
 */

public class FocusComponent {
    private FaceDetector focusComponent;

    public FocusComponent(MTCamera.Builder builder, @IdRes int maxfacecount) {
        focusComponent = new FaceDetector.Builder()
                .setMaxFaces(maxfacecount)
                .build();
        builder.addComponent(focusComponent);
        setFocusMode(1);
    }

    public void setFocusMode(int mode) {
        focusComponent.setMaxFaceCount(mode);
    }


    /**
     * Listeners are added, never replaced.
     */
    public void setFocusListener(FaceDetector.FaceDataListener listener) {
        focusComponent.addListener(listener);
    }

    public void startTracking() {
        focusComponent.resume();
    }

    public void stopTracking() {
        focusComponent.pause();
    }
}
