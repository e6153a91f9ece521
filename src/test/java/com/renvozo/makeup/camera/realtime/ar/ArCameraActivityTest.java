package com.renvozo.makeup.camera.realtime.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.camera.ShadowHostCamera;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.CameraScreens;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.share.ar.ARCameraShareActivity;
import com.renvozo.makeup.share.ar.ArCameraExtra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The AR camera: a tap takes a photo, a long press records a clip; both go to the share page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowHostCamera.class, qualifiers = "w360dp-h640dp")
public class ArCameraActivityTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void device() {
        CameraScreens.device();
    }

    @After
    public void closePages() {
        CameraScreens.close(driver);
    }

    private Activity openCamera() {
        CameraExtra extra = new CameraExtra();
        extra.mWhat = CameraExtra.AR;
        Activity camera = driver.start(new Intent(AppDriver.app(), ArCameraActivity.class)
                .putExtra(CameraExtra.class.getSimpleName(), extra));
        CameraScreens.preview(camera);
        return camera;
    }

    private static ArCameraExtra shared(Intent intent) {
        return intent.getParcelableExtra(ArCameraExtra.class.getSimpleName());
    }

    @Test
    public void aTapTakesAPhotoForTheSharePage() {
        Activity camera = openCamera();

        CameraScreens.tap(camera.findViewById(R.id.camera_cav));

        Intent share = AppDriver.awaitStart(ARCameraShareActivity.class, 8000);
        assertNotNull("the share page opens", share);
        assertEquals(ArCameraExtra.AR_TYPE_BITMAP, shared(share).mSourceType);
        // The photo is the previewed frame, upright.
        android.graphics.Bitmap photo = com.renvozo.makeup.camera.common.CaptureState.getInstance().getPreviewBitmap();
        assertNotNull(photo);
        assertTrue(photo.getHeight() > photo.getWidth());
    }

    @Test
    public void aLongPressRecordsAClipForTheSharePage() {
        Activity camera = openCamera();
        View shutter = camera.findViewById(R.id.camera_cav);
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppDriver.idleUntil(() -> false, 3000);
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        Intent share = AppDriver.awaitStart(ARCameraShareActivity.class, 8000);
        assertNotNull("the share page opens", share);
        ArCameraExtra extra = shared(share);
        assertEquals(ArCameraExtra.AR_TYPE_VIDEO, extra.mSourceType);
        assertTrue(new File(extra.videoPath).exists());
    }
}
