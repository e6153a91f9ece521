package com.renvozo.makeup.camera.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraUtils;
import com.renvozo.library.camera.ShadowHostCamera;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.CameraScreens;
import com.renvozo.makeup.camera.common.CameraExtra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Calibration: the prompt takes a picture, the four turns of it are shown, and the chosen one is
 * kept for the camera in use; then the settings get the result or the camera opens again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowHostCamera.class, qualifiers = "w360dp-h640dp")
public class MakeupCameraAdjustActivityTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void device() {
        CameraScreens.device();
    }

    @After
    public void closePages() {
        CameraScreens.close(driver);
    }

    /** Opens the calibration, waits for its prompt and starts it: the grid of four turns shows. */
    private Dialog calibrate(Activity page) {
        CameraScreens.preview(page);
        assertTrue("the prompt shows", AppDriver.idleUntil(() -> AppDriver.showingDialog() != null, 30000));
        Dialog prompt = AppDriver.showingDialog();
        assertTrue(AppDriver.tapPositive(prompt));
        assertTrue("the grid shows", AppDriver.idleUntil(() -> AppDriver.showingDialog() != null
                && AppDriver.showingDialog() != prompt, 30000));
        return AppDriver.showingDialog();
    }

    private Activity open(int what) {
        CameraExtra extra = new CameraExtra();
        extra.mWhat = what;
        extra.mIsFrontOpen = true;
        return driver.start(new Intent(AppDriver.app(), MakeupCameraAdjustActivity.class)
                .putExtra(CameraExtra.class.getSimpleName(), extra));
    }

    @Test
    public void fromTheSettingsTheChosenTurnIsSavedAndReturned() {
        Activity page = open(CameraExtra.FROM_SETTING);
        Dialog grid = calibrate(page);
        for (int id : new int[]{R.id.imgView_1, R.id.imgView_2, R.id.imgView_3, R.id.imgView_4}) {
            ImageView thumb = grid.findViewById(id);
            assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
        }
        // The second thumbnail is the first turned a quarter: its sides swap.
        BitmapDrawable first = (BitmapDrawable) ((ImageView) grid.findViewById(R.id.imgView_1)).getDrawable();
        BitmapDrawable second = (BitmapDrawable) ((ImageView) grid.findViewById(R.id.imgView_2)).getDrawable();
        assertEquals(first.getBitmap().getWidth(), second.getBitmap().getHeight());

        grid.findViewById(R.id.imgView_3).performClick();
        grid.findViewById(R.id.btn_correct_ok).performClick();
        AppDriver.idle();

        assertEquals(2, MTCameraUtils.getCorrectFrame(page, MTCamera.Facing.FRONT));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void fromHomeClosingTheGridReopensTheCameraWithoutItsAnimation() {
        Activity page = open(CameraExtra.NORMAL);
        Dialog grid = calibrate(page);

        grid.findViewById(R.id.btn_correct_close).performClick();
        AppDriver.idle();
        Dialog summary = AppDriver.showingDialog();
        assertNotNull(summary);
        summary.dismiss();
        AppDriver.idle();

        Intent camera = AppDriver.awaitStart(MakeupCameraActivity.class, 30000);
        assertNotNull(camera);
        CameraExtra extra = camera.getParcelableExtra(CameraExtra.class.getSimpleName());
        assertTrue(extra.mForbidCameraAnim);
        assertTrue(page.isFinishing());
        assertEquals(0, MTCameraUtils.getCorrectFrame(page, MTCamera.Facing.FRONT));
    }
}
