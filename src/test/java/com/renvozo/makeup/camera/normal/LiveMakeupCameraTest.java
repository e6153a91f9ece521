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
import com.renvozo.makeup.beauty.v3.BeautyMakeupExtra;
import com.renvozo.makeup.beauty.v3.BeautyMakeupSelfActivity;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.camera.CameraScreens;
import com.renvozo.makeup.camera.common.CameraExtra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Live makeup in the selfie camera: the bundled materials are prepared, the first-use guides give
 * way to taps, the theme makeup panel opens, the beauty panel's filter tab lists the bundled
 * filters, a picked filter goes to the renderer, and a capture opens the editor with the filter
 * and the look picked live.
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
        assertTrue(AppDriver.idleUntil(com.renvozo.makeup.thememakeup.support.ThemeMakeupDataLoader::isLocalParsed, 30000));
        CameraExtra extra = new CameraExtra();
        extra.mWhat = CameraExtra.REAL_TIME;
        Activity camera = driver.start(new Intent(AppDriver.app(), MakeupCameraActivity.class)
                .putExtra(CameraExtra.class.getSimpleName(), extra));
        CameraScreens.preview(camera);
        assertTrue("the materials are prepared", AppDriver.idleUntil(() -> AppDriver.showingDialog() == null, 30000));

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
        assertTrue("the filter list fills", AppDriver.idleUntil(() -> itemsOf(camera, R.id.camera_filter_rv) > 0, 30000));
        assertTrue(camera.findViewById(R.id.camera_filter_rv).isShown());

        // Cool (Original, Warm, Cool) whose config file the device lost: the renderer's check stops it, the
        // camera says so and goes back to Original.
        assertTrue(new File(MaterialPaths.getFilterConfigPath("102")).delete());
        tapItem(camera, R.id.camera_filter_rv, 2);
        String lost = AppDriver.app().getString(R.string.v3_beauty_data_lost);
        assertTrue(AppDriver.idleUntil(() -> lost.equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals("original", com.renvozo.makeup.filter.data.FilterPrefs.getLastUsedId());
        // Warm goes to the renderer and stays picked.
        int toasts = ShadowToast.shownToastCount();
        tapItem(camera, R.id.camera_filter_rv, 1);
        AppDriver.idleUntil(() -> false, 1000);
        assertEquals(toasts, ShadowToast.shownToastCount());

        CameraScreens.tap(camera.findViewById(R.id.camera_cav));
        Intent editor = AppDriver.awaitStart(BeautyMakeupSelfActivity.class, 30000);
        assertNotNull("the editor opens", editor);
        assertEquals("the editor's filter is the one picked", "101", ((BeautyMakeupExtra) editor
                .getParcelableExtra(BeautyMakeupExtra.class.getSimpleName())).mSelfConfigExtra.mFilterId);
    }

    private static void tapItem(Activity page, int listId, int position) {
        AppDriver.idleUntil(() -> false, 350);
        ((RecyclerView) page.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.idle();
    }

    /** The first look of the list, laid out as the screen shows it. */
    private static View firstLook(Activity page) {
        return look(page, 0);
    }

    private static View look(Activity page, int index) {
        RecyclerView list = page.findViewById(R.id.theme_makeup_concrete_rv);
        AppDriver.idleUntil(() -> list.getChildCount() > index, 30000);
        return list.getChildAt(index);
    }

    private static boolean downloaded(String makeupId) {
        return com.renvozo.makeup.material.download.core.MaterialDownloadStatus.isFinished(
                com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery.findByMakeupId(makeupId).getDownloadStatus());
    }

    /** A finger held on the item of the list, then lifted. */
    private static void longPress(RecyclerView list, View item) {
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Held for 800 ms of the device's clock, which times the long press.
        AppDriver.runFor(800);
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();
    }

    @Test
    public void theLookPanelListsTheLooksOfTheChosenCategoryAndThePickedLookGoesWithTheCapture() {
        // At start the app fetches the looks from its server (they replace the bundled ones).
        server.LocalServer.start();
        new com.renvozo.makeup.startup.preload.ThemeMakeupPreloader().refreshThemeMakeup(false);
        assertTrue(AppDriver.idleUntil(() -> com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery.findByMakeupId("3001") != null, 30000));
        CameraExtra extra = new CameraExtra();
        extra.mWhat = CameraExtra.REAL_TIME;
        Activity camera = driver.start(new Intent(AppDriver.app(), MakeupCameraActivity.class)
                .putExtra(CameraExtra.class.getSimpleName(), extra));
        CameraScreens.preview(camera);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.showingDialog() == null, 30000));
        CameraScreens.tap(camera.findViewById(R.id.camera_cav));
        AppDriver.idleUntil(() -> false, 350);
        CameraScreens.tap(camera.findViewById(R.id.camera_cav));

        tapLater(camera, R.id.camera_real_time_toggle_iv);
        View spring = withText(camera.getWindow().getDecorView(), "Spring looks");
        assertNotNull("the panel opens with the categories loaded", spring);
        tapTab(withText(camera.getWindow().getDecorView(), "HOT"));
        assertEquals("HOT holds the look the server recommends", 1, itemsOf(camera, R.id.theme_makeup_concrete_rv));
        tapTab(spring);
        assertEquals("the list holds the looks of the chosen category", 2, itemsOf(camera, R.id.theme_makeup_concrete_rv));

        // A tap on a look not yet downloaded fetches its materials; the next tap picks it.
        AppDriver.idleUntil(() -> false, 600);
        firstLook(camera).performClick();
        assertTrue("the look is downloaded", AppDriver.idleUntil(() -> downloaded("3001"), 30000));
        // A long press keeps the downloaded look among the favourites.
        longPress((RecyclerView) camera.findViewById(R.id.theme_makeup_concrete_rv), firstLook(camera));
        assertTrue("the look is a favourite", AppDriver.idleUntil(
                () -> com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery.findByMakeupId("3001").getIsFavorite(), 30000));

        // Peach, downloaded too, whose real-time lip file the device then lost: picking it says so and
        // picks nothing.
        AppDriver.idleUntil(() -> false, 600);
        if (!downloaded("3002")) {
            look(camera, 1).performClick();
        }
        assertTrue(AppDriver.idleUntil(() -> downloaded("3002"), 30000));
        AppDriver.idleUntil(() -> false, 600);
        firstLook(camera).performClick();
        assertTrue(new File(MaterialPaths.rootDir, MaterialPaths.getRealtimePartPlistPath("Mouth", 2002)).delete());
        AppDriver.idleUntil(() -> false, 600);
        look(camera, 1).performClick();
        String lost = AppDriver.app().getString(R.string.v3_beauty_material_lost);
        assertTrue(AppDriver.idleUntil(() -> lost.equals(ShadowToast.getTextOfLatestToast()), 30000));

        AppDriver.idleUntil(() -> false, 600);
        int toasts = ShadowToast.shownToastCount();
        firstLook(camera).performClick();
        AppDriver.idleUntil(() -> false, 1000);
        // The look is made for real time: its real-time lip file goes to the renderer with the look's
        // strength on the slider; once the renderer answers, the camera shows the look's name.
        CameraScreens.frames(CameraScreens.cameraOf(camera), 5);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(camera.findViewById(R.id.camera_theme_makeup_alpha_sb).isShown());
        assertEquals("Rose", ((android.widget.TextView) camera.findViewById(R.id.v3_beauty_title_anim_tv)).getText().toString());

        CameraScreens.tap(camera.findViewById(R.id.camera_cav));
        Intent editor = AppDriver.awaitStart(BeautyMakeupSelfActivity.class, 30000);
        assertNotNull("the editor opens", editor);
        com.renvozo.makeup.thememakeup.ThemeMakeupExtra look = ((com.renvozo.makeup.beauty.v3.BeautyMakeupExtra) editor
                .getParcelableExtra(com.renvozo.makeup.beauty.v3.BeautyMakeupExtra.class.getSimpleName())).mThemeMakeupExtra;
        assertEquals("3001", look.mMakeupId);
        assertEquals(301, look.mCategoryId);
    }
}
