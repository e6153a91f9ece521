package com.renvozo.makeup.camera.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvozo.library.camera.ShadowHostCamera;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.v3.BeautyMakeupSelfActivity;
import com.renvozo.makeup.camera.CameraScreens;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.CaptureState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The selfie camera previews, and a capture goes on to the editor or back to the caller. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowHostCamera.class, qualifiers = "w360dp-h640dp")
public class MakeupCameraActivityTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void device() {
        CameraScreens.device();
    }

    @After
    public void closePages() {
        CameraScreens.close(driver);
    }

    private Activity openCamera(int what) {
        CameraExtra extra = new CameraExtra();
        extra.mWhat = what;
        Activity camera = driver.start(new Intent(AppDriver.app(), MakeupCameraActivity.class)
                .putExtra(CameraExtra.class.getSimpleName(), extra));
        CameraScreens.preview(camera);
        return camera;
    }

    @Test
    public void theShutterTakesAPictureThatOpensTheEditor() {
        Activity camera = openCamera(CameraExtra.NORMAL);
        for (int id : new int[]{R.id.camera_album_ibtn, R.id.camera_beauty_toggle_iv, R.id.camera_layout}) {
            assertNotNull(camera.findViewById(id));
        }

        CameraScreens.tap(camera.findViewById(R.id.camera_cav));
        assertTrue(camera.findViewById(R.id.camera_timing_anim_iv).getVisibility() != android.view.View.VISIBLE);

        Intent editor = AppDriver.awaitStart(BeautyMakeupSelfActivity.class, 30000);
        assertNotNull("the editor opens", editor);
        Bitmap photo = CaptureState.getInstance().getPreviewBitmap();
        assertNotNull(photo);
        // The picture the camera gave (a single colour), as the preview showed it.
        int pixel = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        assertTrue(android.graphics.Color.red(pixel) > 150 && android.graphics.Color.blue(pixel) < 140);
        assertNotNull(CaptureState.getInstance().getJpegData());
    }

    @Test
    public void aPictureThatCantBeReadLeavesTheCameraOpenWithANotice() {
        Activity camera = openCamera(CameraExtra.NORMAL);
        // The camera gives a broken JPEG.
        ShadowHostCamera.setPicture(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});

        CameraScreens.tap(camera.findViewById(R.id.camera_cav));

        org.junit.Assert.assertNull(AppDriver.awaitStart(BeautyMakeupSelfActivity.class, 3000));
        assertEquals(camera.getString(R.string.take_picture_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertFalse(camera.isFinishing());
    }

    @Test
    public void withTheThreeSecondTimerThePictureWaitsForTheCountdown() {
        com.renvozo.makeup.camera.common.util.CameraPreferences.setSelfPhotoType(
                com.renvozo.makeup.camera.common.util.CamProperty.TakePhotoType.TIMING_3);
        Activity camera = openCamera(CameraExtra.NORMAL);

        CameraScreens.tap(camera.findViewById(R.id.camera_cav));
        // The countdown shows its numbers first; the picture is taken when it ends.
        assertEquals(android.view.View.VISIBLE, camera.findViewById(R.id.camera_timing_anim_iv).getVisibility());
        org.junit.Assert.assertNull(shadowOf(AppDriver.app()).peekNextStartedActivity());

        assertNotNull(AppDriver.awaitStart(BeautyMakeupSelfActivity.class, 30000));
        assertEquals(android.view.View.GONE, camera.findViewById(R.id.camera_timing_anim_iv).getVisibility());
    }

    @Test
    public void asAskedByAnotherAppThePictureIsSavedAndItsPathReturned() throws Exception {
        Activity camera = openCamera(CameraExtra.NORMAL_SELECT);

        CameraScreens.tap(camera.findViewById(R.id.camera_cav));

        assertTrue(AppDriver.idleUntil(camera::isFinishing, 30000));
        ShadowActivity page = shadowOf(camera);
        assertEquals(Activity.RESULT_OK, page.getResultCode());
        String path = page.getResultIntent().getStringExtra("FILE_PATH");
        assertTrue(new File(path).length() > 0);
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(path).toPath());
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }

    @Test
    public void theRatioAndTimerChosenInTheTopBarAreKeptForTheNextOpening() throws Exception {
        Activity camera = openCamera(CameraExtra.NORMAL);
        // Full screen at first; the ratio button goes on to 4:3.
        assertEquals(com.renvozo.library.camera.MTCamera.AspectRatio.FULL_SCREEN,
                CameraScreens.cameraOf(camera).getPreviewParams().aspectRatio);
        camera.findViewById(R.id.camera_ratio_ibtn).performClick();
        AppDriver.idleUntil(() -> false, 400);
        assertEquals(com.renvozo.library.camera.MTCamera.AspectRatio.RATIO_4_3,
                CameraScreens.cameraOf(camera).getPreviewParams().aspectRatio);

        // More settings: the timer button goes from off to 3 s.
        camera.findViewById(R.id.camera_more_ibtn).performClick();
        AppDriver.idleUntil(() -> false, 400);
        java.lang.reflect.Field popupField = NormalCameraFragment.class.getDeclaredField("mMoreSettingsPopup");
        popupField.setAccessible(true);
        Object fragment = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) camera)
                .getSupportFragmentManager().getFragments()) {
            if (f instanceof NormalCameraFragment) {
                fragment = f;
            }
        }
        android.widget.PopupWindow popup = (android.widget.PopupWindow) popupField.get(fragment);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.camera_later_ibtn).performClick();
        AppDriver.idle();
        popup.dismiss();

        CameraScreens.close(driver);
        Activity again = openCamera(CameraExtra.NORMAL);
        assertEquals(com.renvozo.library.camera.MTCamera.AspectRatio.RATIO_4_3,
                CameraScreens.cameraOf(again).getPreviewParams().aspectRatio);
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.camera_timing_tip_iv).getVisibility());
    }
}
