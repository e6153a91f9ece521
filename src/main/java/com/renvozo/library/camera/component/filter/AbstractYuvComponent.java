/*
 * Base class for components that post-process preview frames taken from an MTYuvViewAgent in the
 * same session. onCreate looks up that agent, registers this instance as both its render and frame
 * listener, and initialises the native filter library once per process. The GL and frame callbacks
 * are empty defaults for subclasses to override. Whether face data is needed is a flag that
 * subclasses set, and frames are never intercepted here.
 */
package com.renvozo.library.camera.component.filter;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.core.MTFilterLibrary;
import com.renvozo.core.types.FaceData;
import com.renvozo.library.camera.CameraComponent;
import com.renvozo.library.camera.CameraSession;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;

/**
 * Use YUV data to complete post processing, such as : filter, makeup, beauty.
 */
public abstract class AbstractYuvComponent extends CameraComponent
        implements MTYuvViewAgent.RenderListener, MTYuvViewAgent.FrameListener {

    /**
     * Static, so every subclass instance shares it. The flag is set before ndkInit is called, so
     * if that call throws it is not retried.
     */
    private static boolean ndkInitialized = false;

    /**
     * Fixed at construction and exposed through isMirrored. The render callbacks of
     * BeautyComponent and FilterComponent return it as their render-enabled state.
     */
    private boolean mirrored;
    /**
     * Written by subclasses, for example from a filter's need for face data, and reported by
     * isFaceDataRequired.
     */
    private boolean faceDataEnabled;
    private MTYuvViewAgent yuvViewAgent;

    protected AbstractYuvComponent(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onCreate(@NonNull CameraSession session, @Nullable Bundle savedState) {
        super.onCreate(session, savedState);
        // A session without the agent fails here with a RuntimeException, instead of creating a
        // component that has no frame source.
        yuvViewAgent = findComponent(MTYuvViewAgent.class);
        if (yuvViewAgent == null)
            throw new RuntimeException("You must add MTYuvViewAgent component to camera.");
        yuvViewAgent.addRenderListener(this);
        yuvViewAgent.addFrameListener(this);
        if (!ndkInitialized) {
            ndkInitialized = true;
            MTFilterLibrary.ndkInit(getContext());
        }
    }

    protected void setFaceDataEnabled(boolean faceDataEnabled) {
        this.faceDataEnabled = faceDataEnabled;
    }

    @Override
    public boolean isFaceDataRequired() {
        return faceDataEnabled;
    }

    @Override
    public void onGlContextCreated() {
    }

    /**
     * Get the YUV view agent of current instance.
     *
     * @return return the yuv view agent.
     */
    public MTYuvViewAgent getYuvViewAgent() {
        return yuvViewAgent;
    }

    /**
     * Initializes the renderers of this component.
     */
    @Override
    public void onGlResourceInit() {
    }

    /**
     * Return whether current yuv render should be mirrored.
     *
     * @return true if current yuv render should be mirrored
     */
    public boolean isMirrored() {
        return mirrored;
    }

    @Override
    public void onGlResourceRelease() {
    }

    @Override
    public boolean isFrameIntercepted() {
        return false;
    }

    @Override
    public void onPreviewFrame(@Nullable FaceData faceData, byte[] data, int width, int height, int imageOri, MTCamera.Facing facing) {
    }

}
