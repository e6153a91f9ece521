package com.renvozo.library.camera.component;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.CameraComponent;
import com.renvozo.library.camera.MTCamera;

/**
 * Camera digital zoom feature. This component changes the camera zoom by identifying
 * scale gestures.
 */
public class ZoomComponent extends CameraComponent {

    private float scaleFactor;
    private boolean zoomEnabled = true;
    private boolean frontZoomAllowed;

    /**
     * Zoom callback of the scale gesture.
     */
    public static interface ZoomListener {

        /**
         * The start calling of {@link #onZoomChanged(int)}.
         */
        void onZoomStart();

        /**
         * This calling will only called when the zoom value changes.
         *
         * @param zoom the zoom value after change.
         */
        void onZoomChanged(int zoom);

        /**
         * Calling after double-scale gesture is ended.
         */
        void onZoomEnd();
    }

    private ZoomListener listener;

    @Override
    public void onScale(float scale) {
        final MTCamera camera = getCamera();
        final MTCamera.FocusSettings config = getFocusSettings();
        if (config != null && config.isZoomSupported()) {
            final int maxZoom = config.getMaxZoom();
            final int nowZoom = config.getZoom();
            // One zoom step as a fraction of gesture scale: maxZoom 50 gives 0.02.
            final float zoomStep = 1f / config.getMaxZoom();
            // Scale factors accumulate across onScale calls until the change exceeds one step, so
            // a slow pinch still zooms.
            scaleFactor *= scale;
            float zoomDelta = scaleFactor - 1;
            // Delta is too small, zoom can not be update.
            if (Math.abs(zoomDelta) > zoomStep) {
                // After a step is applied, accumulation restarts from the new zoom.
                scaleFactor = 1;
                // Update zoom value.
                int zoom = (int) (nowZoom + maxZoom * zoomDelta);
                // Clamp zoom value to [0, maxZoom]
                zoom = Math.min(maxZoom, zoom);
                zoom = Math.max(0, zoom);
                // The listener is told only when setZoom reports success.
                if (camera.setZoom(zoom)) {
                    if (listener != null) {
                        listener.onZoomChanged(zoom);
                    }
                }
            }
        }
    }

    @Override
    protected void afterStartPreview(@NonNull MTCamera camera) {
        super.afterStartPreview(camera);
        // Reset on every preview start, so a factor left from an earlier preview cannot make the
        // zoom jump.
        scaleFactor = 1;
    }

    @Override
    public boolean onScaleBegin() {
        boolean capture = false;

        final MTCamera.FocusSettings config = getFocusSettings();

        if (isZoomEnabled() && config != null && config.isZoomSupported()) {
            // For front camera we dont allow zoom operation, unless front zoom is allowed.
            if (config.getFacing() != MTCamera.Facing.FRONT || frontZoomAllowed) {
                if (listener != null) {
                    listener.onZoomStart();
                }
                // Returning true claims the gesture. When false, onZoomStart is not called.
                capture = true;
            }
        }
        return capture;
    }

    @Override
    public void onScaleEnd() {
        super.onScaleEnd();
        // This callback is called whenever the double-scale gesture ends.
        if (listener != null) {
            listener.onZoomEnd();
        }
    }

    /**
     * Check whether digital zoom is enabled, return the result of check.
     *
     * @return true if this component is enabled right now.
     */
    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /**
     * Set the callback told of zoom start, change and end.
     */
    public void setZoomListener(ZoomListener listener) {
        this.listener = listener;
    }
}
