package com.renvozo.makeup.camera.realtime.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.camera.ShadowHostCamera;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.CameraScreens;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.camera.realtime.ar.settings.ArCameraSettings;
import com.renvozo.makeup.camera.normal.MakeupCameraAdjustActivity;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.home.activity.MakeupMainActivityTest;
import com.renvozo.makeup.share.ar.ARCameraShareActivity;
import com.renvozo.makeup.share.ar.ArCameraExtra;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.LocalServer;

/**
 * The AR camera: a tap takes a photo, a long press records a clip; both go to the share page. A tap
 * on a look of the list picks it.
 */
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
        LocalServer.stop();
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
    public void anArLookComesWithItsMaterialsAndIsWorn() {
        // At start the app fetches the AR looks from its server.
        server.LocalServer.start();
        new com.renvozo.makeup.startup.preload.ThemeMakeupPreloader().refreshThemeMakeup(false);
        assertTrue(AppDriver.idleUntil(() -> ThemeMakeupConcreteQuery.findByMakeupId("4001") != null, 30000));
        int toasts = ShadowToast.shownToastCount();
        // The AR camera opened on the look, as the app's link makeup://...?makeupid=4001 opens it.
        CameraExtra extra = new CameraExtra();
        extra.mWhat = CameraExtra.AR;
        extra.mThemeMakeupExtra.mMakeupId = "4001";
        Activity camera = driver.start(new Intent(AppDriver.app(), ArCameraActivity.class)
                .putExtra(CameraExtra.class.getSimpleName(), extra));
        CameraScreens.preview(camera);

        // The look's materials are fetched and downloaded, then it is drawn: no material is missing.
        assertTrue(AppDriver.idleUntil(() -> MaterialDownloadStatus.isFinished(
                ThemeMakeupConcreteQuery.findByMakeupId("4001").getDownloadStatus()), 30000));
        CameraScreens.frames(CameraScreens.cameraOf(camera), 5);
        ThemeMakeupConcrete look = ThemeMakeupConcreteQuery.findByMakeupId("4001");
        assertEquals(1, look.getThemeMakeupConcreteConfigList().size());
        assertEquals(4101, look.getThemeMakeupConcreteConfigList().get(0).getThemeMakeupMaterial().getMaterialId());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aTapTakesAPhotoForTheSharePage() {
        Activity camera = openCamera();

        CameraScreens.tap(camera.findViewById(R.id.camera_cav));

        Intent share = AppDriver.awaitStart(ARCameraShareActivity.class, 30000);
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

        Intent share = AppDriver.awaitStart(ARCameraShareActivity.class, 30000);
        assertNotNull("the share page opens", share);
        ArCameraExtra extra = shared(share);
        assertEquals(ArCameraExtra.AR_TYPE_VIDEO, extra.mSourceType);
        assertTrue(new File(extra.videoPath).exists());
    }

    /** The user's finger down and up on the look at that position of the list. */
    private static void tapLook(RecyclerView looks, int position) {
        View look = looks.getLayoutManager().findViewByPosition(position);
        float x = look.getLeft() + look.getWidth() / 2f;
        float y = look.getTop() + look.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        looks.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        looks.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** From the app's start, whose looks come from the server: home, the AR camera, then taps on looks. */
    @Test
    public void aTapOnALookPicksIt() throws Exception {
        LocalServer.start();
        Activity home = driver.launch(MakeupMainActivity.class, 30000);
        // Taps closer than 500 ms are taken as one double tap.
        Thread.sleep(600);
        home.findViewById(R.id.home_makeup_camera_fl).performClick();
        // The camera isn't calibrated yet: the calibration comes first.
        MakeupMainActivityTest.calibrate(driver.runUntilOnTop(MakeupCameraAdjustActivity.class, 30000));
        Activity camera = driver.runUntilOnTop(ArCameraActivity.class, 30000);
        CameraScreens.preview(camera);
        RecyclerView looks = camera.findViewById(R.id.ar_theme_makeup_concrete_rv);
        assertTrue(AppDriver.idleUntil(() -> looks.getChildCount() > 1, 30000));

        tapLook(looks, 1);
        assertTrue(AppDriver.idleUntil(() -> "4001".equals(ArCameraSettings.getLastUsedMakeupId()), 30000));
        AppDriver.idleUntil(() -> false, 600);
        tapLook(looks, 0);
        assertTrue(AppDriver.idleUntil(() -> ThemeMakeupManager.getInstance().getNoneConcrete().getMakeupId()
                .equals(ArCameraSettings.getLastUsedMakeupId()), 30000));
    }
}
