/*
 * Adds a touch-focus component bound to the given view id to the camera builder and lets callers
 * switch its focusing on or off through setEnabled.
 */
package com.renvozo.makeup.camera.common.component;

import android.support.annotation.IdRes;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.TouchFocusComponent;

/**
 * 负责 face detect 功能
 */
public class FaceDetectComponent {

    private TouchFocusComponent detectComponent;

    public FaceDetectComponent(MTCamera.Builder builder,@IdRes int layout) {
        detectComponent = new TouchFocusComponent(layout, true);
        builder.addComponent(detectComponent);
    }

    public void setEnabled(boolean activate) {
        detectComponent.setFocusEnabled(activate);
    }
}
