package com.renvozo.library.camera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera device of the test host: Robolectric's camera, which also hands out the JPEG the run
 * gives it when a picture is taken, and remembers the camera last opened so the run can feed it
 * preview frames.
 */
@Implements(Camera.class)
public class ShadowHostCamera extends ShadowCamera {
    private static volatile byte[] picture = new byte[0];
    private static volatile Camera lastOpened;

    @RealObject
    private Camera realCamera;

    public static void setPicture(byte[] jpeg) {
        picture = jpeg;
    }

    public static Camera getLastOpened() {
        return lastOpened;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        Camera camera = ShadowCamera.open(cameraId);
        lastOpened = camera;
        return camera;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture, realCamera);
        }
    }
}
