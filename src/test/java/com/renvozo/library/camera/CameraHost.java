package com.renvozo.library.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Plays the camera hardware and the screen for the tests: registers the cameras, grants the
 * camera permission, creates the preview surface, delivers preview frames and hands the JPEG that
 * a picture gives.
 */
public final class CameraHost {

    private CameraHost() {
    }

    /** Registers a back camera (id 0, sensor at 90°) and a front camera (id 1, sensor at 270°). */
    public static void addCameras() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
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

    /** Runs posted work on the main thread until the condition holds, letting the camera thread work. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

}
