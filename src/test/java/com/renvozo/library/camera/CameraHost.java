package com.renvozo.library.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeup.AppDriver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Plays what the lens sees and the screen for the tests (the phone, AppDriver.Phone, has the
 * cameras): grants the camera permission, creates the preview surface, delivers preview frames and
 * hands the JPEG that a picture gives.
 */
public final class CameraHost {

    private CameraHost() {
    }

    public static void grantCamera() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The picture the camera gives: a JPEG of a single colour. */
    public static void handPicture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        ShadowHostCamera.setPicture(out.toByteArray());
    }

    public static void handPicture() {
        handPicture(640, 480, Color.rgb(200, 120, 90));
    }

    /** Creates the surface of the first SurfaceView under the view, as the screen would. */
    public static boolean createSurface(View root) {
        SurfaceView surfaceView = findSurfaceView(root);
        if (surfaceView == null) {
            return false;
        }
        shadowOf(surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 640);
        return true;
    }

    private static SurfaceView findSurfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurfaceView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Delivers one NV21 preview frame of the given size from the opened camera. */
    public static void deliverFrame(int width, int height, int luma) {
        Camera camera = ShadowHostCamera.getLastOpened();
        byte[] frame = new byte[width * height * 3 / 2];
        for (int i = 0; i < width * height; i++) {
            frame[i] = (byte) luma;
        }
        for (int i = width * height; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        ShadowHostCamera shadow = Shadow.extract(camera);
        shadow.invokePreviewCallback(frame);
    }

    /**
     * Lets the device run until the condition holds (at most 30 s), the camera thread working
     * meanwhile. Its clock goes on (AppDriver.idleUntil): a frame the screen still waits for comes,
     * and the work posted to the main thread after it (the camera's callbacks) runs.
     */
    public static boolean await(BooleanSupplier condition) {
        return AppDriver.idleUntil(condition, 30000);
    }

}
