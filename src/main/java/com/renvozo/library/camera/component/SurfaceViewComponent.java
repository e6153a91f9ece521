/*
 * Adds a full-size SurfaceView as the camera preview and passes its surface lifecycle on to the
 * camera. When the surface is created or changed, its holder goes to setSurface. When it is
 * destroyed, the holder goes to releaseSurface. Each callback does nothing if getCamera() returns
 * null at that moment.
 */
package com.renvozo.library.camera.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.renvozo.library.camera.CameraComponent;
import com.renvozo.library.camera.CameraSession;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;

/**
 * A component that display preview in {@link SurfaceView}.
 */
public class SurfaceViewComponent extends CameraComponent implements SurfaceHolder.Callback {

    @Override
    protected void onViewCreated(@NonNull CameraSession session, @NonNull MTCameraLayout cameraLayout, Bundle savedState) {
        super.onViewCreated(session, cameraLayout, savedState);
        // The view is kept only as a local variable. The component reaches it afterwards only
        // through the holder callback registered next.
        SurfaceView mSurfaceView = new SurfaceView(getContext());
        // The callback is registered before the view joins the layout, so it is already in place
        // when the surface is created.
        mSurfaceView.getHolder().addCallback(this);
        cameraLayout.addPreviewView(mSurfaceView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Size or format changes hand the same holder to the camera again.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        final MTCamera camera = getCamera();
        if (camera != null)
            camera.setSurface(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        final MTCamera camera = getCamera();
        if (camera != null)
            camera.setSurface(holder);
    }

    /**
     * Android forbids touching the surface once this callback returns, so the camera must let go
     * of it here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        final MTCamera camera = getCamera();
        if (camera != null)
            camera.releaseSurface(holder);
    }
}
