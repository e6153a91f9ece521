package com.renvozo.makeup.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.ShadowHostCamera;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.album.activity.AlbumActivityTest;
import com.renvozo.makeup.camera.CameraScreens;
import com.renvozo.makeup.camera.normal.MakeupCameraActivity;
import com.renvozo.makeup.camera.normal.MakeupCameraAdjustActivity;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.push.innerpush.PushManager2;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.setting.activity.UserCenterActivity;
import com.renvozo.makeup.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import server.Data;
import server.LocalServer;

/**
 * Home: the screen with its entries and the first-run guide; each entry opens its screen once the
 * agreement is accepted; back ends the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeupMainActivityTest {

    private final AppDriver driver = new AppDriver();

    @Before
    public void deviceWithStorage() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private Activity home() {
        Activity home = driver.start(new Intent(AppDriver.app(), MakeupMainActivity.class));
        AppDriver.idle();
        return home;
    }

    private Class<?> startedBy(Activity home, int viewId) {
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        AppDriver.tap(home.findViewById(viewId));
        AppDriver.idleUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 3000);
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        try {
            return next == null ? null : Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeShowsItsEntriesAndTheFirstRunGuide() {
        Activity home = home();
        for (int id : new int[]{R.id.home_icon_selfie_container_rl, R.id.home_makeup_camera_fl,
                R.id.home_makeup_senior_fl, R.id.home_setting_rl, R.id.home_pull_camera}) {
            assertNotNull(home.findViewById(id));
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_guide_root_ll).getVisibility());
    }

    @Test
    public void theAgreementLinkOpensTheWebPage() {
        Activity home = home();
        assertEquals(MakeupCommonWebViewActivity.class, startedBy(home, R.id.home_guide_agreement_tv));
    }

    @Test
    public void withoutTheAgreementNoEntryOpens() {
        Activity home = home();
        ((CheckBox) home.findViewById(R.id.home_guide_checkbox)).setChecked(false);
        assertNull(startedBy(home, R.id.home_makeup_senior_fl));
    }

    /** The user starts the app from the launcher and taps the home entry: the page it opens. */
    private Activity fromLauncherTap(int entry, Class<? extends Activity> page) throws Exception {
        Activity home = driver.launch(MakeupMainActivity.class, 20000);
        AppDriver.tap(home.findViewById(entry));
        return driver.runUntilOnTop(page, 10000);
    }

    @Test
    public void retouchOpensTheAlbumWithThePhonesPhotos() throws Exception {
        Activity album = fromLauncherTap(R.id.home_makeup_senior_fl, AlbumActivity.class);
        // The first tile takes a photo; the phone's photos follow (and whatever a save or a model album
        // of an earlier test, still at work in this JVM, adds to them).
        assertTrue(AppDriver.idleUntil(
                () -> AlbumActivityTest.thumbnails(album).size() >= AppDriver.photos().size() + 1, 10000));
    }

    @Test
    public void meOpensTheUserCentre() throws Exception {
        Activity centre = fromLauncherTap(R.id.home_setting_rl, UserCenterActivity.class);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.uc_account_tv).getVisibility());
    }

    /**
     * The front camera isn't calibrated yet: the calibration comes first, then the selfie camera opens;
     * the phone's two cameras let its switch turn the camera round.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowHostCamera.class, qualifiers = "w360dp-h640dp")
    public void selfieCalibratesTheCameraThenOpensIt() throws Exception {
        CameraScreens.device();
        calibrate(fromLauncherTap(R.id.home_icon_selfie_container_rl, MakeupCameraAdjustActivity.class));

        Activity camera = driver.runUntilOnTop(MakeupCameraActivity.class, 30000);
        assertNotNull(camera);
        MTCamera lens = CameraScreens.preview(camera);
        View switchCamera = camera.findViewById(R.id.camera_switch_camera_ibtn);
        assertTrue(switchCamera.isShown());
        assertTrue(lens.isFrontFacing());
        // Once the camera has come in, the first-use guide shows, then the slide guide: the user taps
        // them away (taps within 300 ms count as one).
        for (int guide : new int[]{R.id.user_guide_layout, R.id.camera_slide_guide_rl}) {
            assertTrue(AppDriver.idleUntil(() -> shown(camera, guide), 10000));
            while (shown(camera, guide)) {
                AppDriver.tap(camera.findViewById(guide));
            }
        }
        AppDriver.tap(switchCamera);
        assertTrue("the back camera previews",
                AppDriver.idleUntil(() -> lens.isBackFacingCamera() && lens.isPreviewing(), 30000));
        CameraScreens.close(driver);
    }

    private static boolean shown(Activity page, int id) {
        View view = page.findViewById(id);
        return view != null && view.isShown();
    }

    /** The user goes through the camera's calibration: its prompt, the picture's turn, the summary. */
    public static void calibrate(Activity calibration) {
        CameraScreens.preview(calibration);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.showingDialog() != null, 30000));
        Dialog prompt = AppDriver.showingDialog();
        assertTrue(AppDriver.tapPositive(prompt));
        assertTrue(AppDriver.idleUntil(
                () -> AppDriver.showingDialog() != prompt && AppDriver.showingDialog() != null, 30000));
        Dialog turns = AppDriver.showingDialog();
        turns.findViewById(R.id.imgView_1).performClick();
        turns.findViewById(R.id.btn_correct_ok).performClick();
        AppDriver.idle();
        // The summary's button closes the calibration.
        assertTrue(AppDriver.tapPositive(AppDriver.showingDialog()));
    }

    /** A finger pulls the view down 400 pixels from (x, y) and lets go; the screen settles. */
    private static Intent pulled(View view, int x, int y) {
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        AppDriver.pullDown(view, x, y, 400);
        AppDriver.idleUntil(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 3000);
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    /** Pulls the screen down; the screen settles. */
    private static Intent pulledTo(Activity home) {
        return pulled(home.findViewById(R.id.home_container), 100, 100);
    }

    /** A finger on the screen pulls it down from the middle of the selfie button; the screen settles. */
    private static Intent pulledOnScreen(Activity home) {
        View from = home.findViewById(R.id.home_icon_selfie_container_rl);
        int[] at = new int[2];
        from.getLocationInWindow(at);
        return pulled(home.getWindow().getDecorView(), at[0] + from.getWidth() / 2, at[1] + from.getHeight() / 2);
    }

    @Test
    public void pullingTheScreenDownOpensTheCamera() throws Exception {
        MakeupPreferences.setShowGuidePage(false);
        Intent camera = pulledTo(home());
        assertNotNull(camera);
        assertTrue(Arrays.asList(MakeupCameraActivity.class, MakeupCameraAdjustActivity.class)
                .contains(Class.forName(camera.getComponent().getClassName())));
    }

    @Test
    public void withTheStorageFullThePullOpensNothing() {
        MakeupPreferences.setShowGuidePage(false);
        Activity home = home();
        storageWithFreeBlocks(1);
        assertNull(pulledTo(home));
    }

    /** The pull that the full storage refused gives the home screen back: once space is freed, the next pull opens the camera. */
    @Test
    public void onceStorageIsFreedThePullOpensTheCameraAgain() {
        MakeupPreferences.setShowGuidePage(false);
        Activity home = home();
        storageWithFreeBlocks(1);
        assertNull(pulledOnScreen(home));

        storageWithFreeBlocks(1 << 18);
        assertNotNull(pulledOnScreen(home));
    }

    /** The storage and the save folder have this many free blocks out of 1 << 20. */
    private static void storageWithFreeBlocks(int blocks) {
        ShadowStatFs.reset();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, blocks, blocks);
        ShadowStatFs.registerStats(new File(MakeupPreferences.getPicSavePath()), 1 << 20, blocks, blocks);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The native legality check (its stand-in refuses this copy) warns, and the warning's button leads away. */
    @Test
    public void anUnofficialCopyIsWarnedAndSentToTheOfficialSite() {
        Activity home = home();
        Dialog warning = AppDriver.showingDialog();
        assertNotNull(warning);
        assertTrue(shows(warning.getWindow().getDecorView(), home.getString(R.string.warn_msg)));

        shadowOf(AppDriver.app()).clearNextStartedActivities();
        assertTrue(AppDriver.tapPositive(warning));
        Intent site = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("www.portal.example", site.getData().getHost());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * The home screen's two ad slots (top banner, recommendation icon) ask the ad server for the
     * positions of their config ids. Real bitmaps: the logo's theme is sampled from the banner.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHomeAdSlotsAskForTheirPositions() {
        LocalServer.start();
        try {
            JsonArray loads = Data.posted("ads/loads");
            home();
            assertTrue(AppDriver.idleUntil(() -> asked(loads, "2") && asked(loads, "3"), 15000));
        } finally {
            LocalServer.stop();
        }
    }

    private static boolean asked(JsonArray loads, String position) {
        synchronized (Data.class) {
            for (int i = 0; i < loads.size(); i++) {
                JsonObject load = loads.get(i).getAsJsonObject();
                if (load.has("position") && position.equals(load.get("position").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A later start fetches the push config of the app's server: home flags its newer version, and a
     * push link (makeup://home?open_dialog=1) reaching the open home screen prompts its first new push.
     */
    @Test
    public void aPushLinkPromptsTheServersPushOnHome() {
        LocalServer.start();
        try {
            shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE);
            AppUtils.setFirstRun(false);
            AppUtils.saveVersionCode(AppUtils.getVersionCode());
            AppUtils.setHasClearedBelow3000(true);
            driver.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(AppDriver.app().getPackageName()));
            driver.startNext();
            assertTrue(AppDriver.idleUntil(() -> PushManager2.getShownPushData() != null
                    && MakeupPreferences.isHasNewVersion(), 20000));
            // What follows needs no server (its ads would only add to the home screen).
            LocalServer.stop();

            Activity home = home();
            // The round also found a newer version of the app: the settings entry says so.
            assertEquals(View.VISIBLE, home.findViewById(R.id.home_setting_new_iv).getVisibility());
            ActivityController<? extends Activity> homeScreen = driver.started.get(driver.started.size() - 1);
            assertTrue(homeScreen.get() == home);
            shadowOf(AppDriver.app()).clearNextStartedActivities();
            driver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("makeup://home?open_dialog=1")));
            Intent link = AppDriver.awaitStart(MakeupMainActivity.class, 5000);
            assertNotNull(link);
            // The home screen is single-task: the running one gets the link.
            homeScreen.newIntent(link);
            AppDriver.idle();

            Dialog prompt = AppDriver.showingDialog();
            assertNotNull(prompt);
            assertTrue(shows(prompt.getWindow().getDecorView(), "New looks"));
            assertTrue(shows(prompt.getWindow().getDecorView(), "Open"));
        } finally {
            PushManager2.reset();
            LocalServer.stop();
        }
    }

    @Test
    public void withoutStorageTheAlertLeadsToTheAppsSettings() {
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = home();
        Dialog alert = AppDriver.showingDialog();
        assertNotNull(alert);
        assertTrue(shows(alert.getWindow().getDecorView(), home.getString(R.string.permission_alert_message)));

        shadowOf(AppDriver.app()).clearNextStartedActivities();
        assertTrue(AppDriver.tapPositive(alert));
        Intent settings = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + AppDriver.app().getPackageName(), settings.getDataString());
    }

    @Test
    public void withoutStorageCancellingTheAlertEndsTheApp() {
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = home();
        Dialog alert = AppDriver.showingDialog();
        alert.findViewById(R.id.btn_negative).performClick();
        AppDriver.idle();
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backEndsTheAppWithoutLeavingTheTestAlive() {
        Activity home = home();
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
