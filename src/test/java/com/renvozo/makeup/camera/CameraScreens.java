package com.renvozo.makeup.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.camera.CameraHost;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.camera.common.BaseCameraFragment;

import java.lang.reflect.Field;

/**
 * The device and the user around the app's camera pages: cameras, permissions and storage, the
 * preview surface and frames, and taps on the screen.
 */
public final class CameraScreens {

    private CameraScreens() {
    }

    /** A picture to give, camera/mic/storage granted (the phone has its cameras and the rest). */
    public static void device() {
        CameraHost.handPicture();
        CameraHost.grantCamera();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** The camera of the page's camera fragment. */
    public static MTCamera cameraOf(Activity page) {
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseCameraFragment) {
                try {
                    Field field = BaseCameraFragment.class.getDeclaredField("camera");
                    field.setAccessible(true);
                    return (MTCamera) field.get(f);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no camera fragment on " + page);
    }

    /** The screen creates the preview surface; the camera starts its preview and sends a frame. */
    public static MTCamera preview(Activity page) {
        MTCamera camera = cameraOf(page);
        assertTrue("camera opened", CameraHost.await(camera::isCameraOpened));
        assertTrue(CameraHost.createSurface(page.getWindow().getDecorView()));
        assertTrue("preview started", CameraHost.await(camera::isPreviewing));
        frames(camera, 10);
        return camera;
    }

    /** The camera sends frames, one each 100 ms, as a device does while previewing. */
    public static void frames(MTCamera camera, int count) {
        MTCamera.PreviewSize size = camera.getCameraInfo().getPreviewSize();
        for (int i = 0; i < count; i++) {
            CameraHost.deliverFrame(size.width, size.height, 120);
            AppDriver.idleUntil(() -> false, 100);
        }
    }

    /** A finger down and up on the view. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AppDriver.idle();
    }

    /** The user removes the app from the recent apps: its pages are destroyed, each closes its camera. */
    public static void close(AppDriver driver) {
        driver.close();
        AppDriver.idleUntil(() -> false, 300);
    }
}
