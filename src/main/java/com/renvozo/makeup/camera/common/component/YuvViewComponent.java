/*
 * Wraps an MTYuvViewAgent so camera code can toggle it, add renderers, mirror output and capture
 * frames. The constructor builds the agent disabled, with max size 2 and the given frame callback,
 * and registers it with the camera builder.
 */
package com.renvozo.makeup.camera.common.component;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;

/**
 * YUV view 参数设置
 */
public class YuvViewComponent {
    private MTYuvViewAgent yuvAgent;

    public YuvViewComponent(MTCamera.Builder builder, MTYuvViewAgent.CaptureCallback callback) {
        yuvAgent = new MTYuvViewAgent.Builder()
                .setMaxSize(2)
                .setEnabled(false)
                .setFrameCallback(callback)
                .build();
        builder.addComponent(yuvAgent);
    }

    public void setYuvEnabled(boolean enabled) {
        yuvAgent.setEnabled(enabled);
    }

    public void addYuvModules(MTYuvViewAgent.Renderer... modules) {
        yuvAgent.addModules(modules);
    }

    /**
     * Captures the current frame; the bitmap comes to the capture callback given at construction.
     */
    public void takePicture(boolean playSound) {
        yuvAgent.takePicture(playSound);
    }

    public void setYuvMirror(boolean mirror) {
        // Only the third render option follows the argument; the other three stay false, true and
        // true.
        yuvAgent.setRenderOptions(false, true, mirror, true);
    }
}
