package com.renvozo.makeup.camera.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.library.camera.ShadowHostCamera;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.v3.BeautyMakeupSelfActivity;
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
 * Live makeup in the selfie camera: the bundled materials are prepared, the first-use guides give
 * way to taps, the theme makeup panel opens, the beauty panel's filter tab lists the bundled
 * filters, and a capture opens the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowHostCamera.class, qualifiers = "w360dp-h640dp")
public class LiveMakeupCameraTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void device() {
        CameraScreens.device();
    }

    @After
    public void closePages() {
        CameraScreens.close(driver);
    }

    private static void tapLater(Activity page, int id) {
        AppDriver.idleUntil(() -> false, 350);
        page.findViewById(id).performClick();
        AppDriver.idle();
    }

    private static int itemsOf(Activity page, int id) {
        RecyclerView list = page.findViewById(id);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static View withText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the tab that holds the title (the title or the first clickable view around it). */
    private static void tapTab(View title) {
        View target = title;
        while (target != null && !target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        AppDriver.idleUntil(() -> false, 350);
        (target != null && target.hasOnClickListeners() ? target : title).performClick();
        AppDriver.idle();
    }

    @Test
    public void theGuidesGiveWayThePanelsOpenWithTheBundledFiltersAndACaptureOpensTheEditor() {
        // The start of the app prepares the bundled looks (as the startup screen does).
        new com.renvozo.makeup.startup.preload.ThemeMakeupPreloader().refreshThemeMakeup(false);
        assertTrue(AppDriver.idleUntil(com.renvozo.makeup.thememakeup.support.ThemeMakeupDataLoader::isLocalParsed, 8000));
        CameraExtra extra = new CameraExtra();
        extra.mWhat = CameraExtra.REAL_TIME;
        Activity camera = driver.start(new Intent(AppDriver.app(), MakeupCameraActivity.class)
                .putExtra(CameraExtra.class.getSimpleName(), extra));
        CameraScreens.preview(camera);
        assertTrue("the materials are prepared", AppDriver.idleUntil(() -> AppDriver.showingDialog() == null, 8000));

        // The first-use guide shows; the user taps it away, then the slide guide that follows.
        CameraScreens.tap(camera.findViewById(R.id.camera_cav));
        View slideGuide = camera.findViewById(R.id.camera_slide_guide_rl);
        assertTrue("the slide guide follows", slideGuide != null && slideGuide.isShown());
        AppDriver.idleUntil(() -> false, 350);
        CameraScreens.tap(camera.findViewById(R.id.camera_cav));
        assertTrue(!slideGuide.isShown());

        tapLater(camera, R.id.camera_real_time_toggle_iv);
        View lookList = camera.findViewById(R.id.theme_makeup_concrete_rv);
        assertTrue("the theme makeup panel opens", lookList != null && lookList.isShown());
        tapLater(camera, R.id.camera_real_time_toggle_iv);

        tapLater(camera, R.id.camera_beauty_toggle_iv);
        tapLater(camera, R.id.camera_filter_rbtn);
        assertTrue("the filter list fills", AppDriver.idleUntil(() -> itemsOf(camera, R.id.camera_filter_rv) > 0, 5000));
        assertTrue(camera.findViewById(R.id.camera_filter_rv).isShown());

        CameraScreens.tap(camera.findViewById(R.id.camera_cav));
        Intent editor = AppDriver.awaitStart(BeautyMakeupSelfActivity.class, 8000);
        assertNotNull("the editor opens", editor);
    }
}
