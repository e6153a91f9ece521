package com.renvozo.library.camera.component.yuvview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.renvozo.flycamera.STYUVView;

/**
 * The view of {@link MTYuvViewAgent}: shows the processed camera frames and records them. It tells
 * the agent when its GL context is created and released.
 */
public class YuvView extends STYUVView {

    interface LifecycleListener {
        void onGLCreated(@Nullable SurfaceTexture surfaceTexture);

        void onGLReleased();
    }

    @Nullable
    private LifecycleListener lifecycleListener;

    public YuvView(Context context) {
        super(context);
    }

    public YuvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setLifecycleListener(@Nullable LifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    int getFrameTexture() {
        return oesTextureId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        if (lifecycleListener != null) {
            lifecycleListener.onGLCreated(getSurfaceTexture());
        }
    }

    @Override
    protected void onRelease() {
        if (lifecycleListener != null) {
            lifecycleListener.onGLReleased();
        }
        super.onRelease();
    }
}
