package com.renvozo.makeup.startup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.dao.BannerRepository;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.setting.activity.PersonalSettingActivity;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.widget.dialog.PermissionAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.LocalServer;

/**
 * Launcher and startup: the launcher opens the startup screen, which explains and requests the
 * permissions; once they are granted the start goes on (wipe, location, init task) to home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private final AppDriver driver = new AppDriver();

    private Activity launchFromLauncher() {
        Activity launcher = driver.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppDriver.app().getPackageName()));
        assertTrue(launcher instanceof LauncherSplashActivity);
        Activity startup = driver.startNext();
        assertTrue(startup instanceof MakeupStartupActivity);
        return startup;
    }

    @Test
    public void afterThePermissionsAreGrantedTheFirstStartReachesHome() {
        Activity startup = launchFromLauncher();
        assertNotNull(startup.findViewById(R.id.qudao_logo));

        Dialog dialog = AppDriver.showingDialog();
        assertTrue(dialog instanceof PermissionAlertDialog);
        assertTrue(AppDriver.tapPositive(dialog));
        ShadowActivity.PermissionsRequest request = shadowOf(startup).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        List<String> asked = Arrays.asList(request.requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));

        driver.grantPermissions();

        assertNotNull(AppDriver.awaitStart(MakeupMainActivity.class, 20000));
        assertTrue(startup.isFinishing());
        assertTrue(AppUtils.hasClearedBelow3000());
    }

    @Test
    public void withThePermissionsHeldTheStartAsksNothing() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppUtils.isFirstLaunchHandled = true;
        Activity startup = launchFromLauncher();

        assertNull(shadowOf(startup).getLastRequestedPermission());
        assertNotNull(AppDriver.awaitStart(MakeupMainActivity.class, 20000));
    }

    /** The start's init task asks the app's server for the home banners and stores them by kind. */
    @Test
    public void theStartStoresTheBannersOfTheServer() {
        LocalServer.start();
        try {
            shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AppUtils.isFirstLaunchHandled = true;
            launchFromLauncher();
            assertNotNull(AppDriver.awaitStart(MakeupMainActivity.class, 20000));
            assertTrue(AppDriver.idleUntil(() -> BannerRepository.getBannersByType(1).size() == 2, 10000));
            assertEquals(Long.valueOf(11), BannerRepository.getBannersByType(1).get(0).getId());
            assertEquals(Long.valueOf(21), BannerRepository.getBannersByType(2).get(0).getId());
        } finally {
            LocalServer.stop();
        }
    }

    @Test
    public void aDeniedPermissionThatMayBeAskedAgainIsExplainedAgain() {
        Activity startup = launchFromLauncher();
        AppDriver.tapPositive(AppDriver.showingDialog());
        shadowOf(startup.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        denyWhatWasAsked(startup);

        assertTrue(AppDriver.showingDialog() instanceof PermissionAlertDialog);
        assertNull(AppDriver.awaitStart(MakeupMainActivity.class, 500));
    }

    /** The user denies the permissions and ticks "don't ask again": nothing more can be asked, the start goes on. */
    @Test
    public void permissionsDeniedForGoodStillLetTheStartReachHome() {
        Activity startup = launchFromLauncher();
        AppDriver.tapPositive(AppDriver.showingDialog());
        denyWhatWasAsked(startup);

        assertNotNull(AppDriver.awaitStart(MakeupMainActivity.class, 20000));
    }

    /** The user denies every permission of the last request. */
    private static void denyWhatWasAsked(Activity startup) {
        ShadowActivity.PermissionsRequest request = shadowOf(startup).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, -1);
        startup.onRequestPermissionsResult(100, request.requestedPermissions, denied);
        AppDriver.idle();
    }

    @Test
    public void theFirstStartWipesWhatAnOlderVersionLeft() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppUtils.isFirstLaunchHandled = true;
        MakeupPreferences.setContactWay("555-0100");
        launchFromLauncher();
        assertNotNull(AppDriver.awaitStart(MakeupMainActivity.class, 20000));
        assertNull(MakeupPreferences.getContactWay());
        assertTrue(AppUtils.hasClearedBelow3000());
    }

    /** A start after the first one, with the permissions held. */
    private void laterLaunch() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppUtils.setFirstRun(false);
        AppUtils.saveVersionCode(AppUtils.getVersionCode());
        AppUtils.setHasClearedBelow3000(true);
        launchFromLauncher();
    }

    @Test
    public void aLaterStartAsksForThePersonalSettingsUntilTheyAreDone() {
        MakeupPreferences.setContactWay("555-0100");
        laterLaunch();
        assertNotNull(AppDriver.awaitStart(PersonalSettingActivity.class, 20000));
        // The wipe was done once already: what the user set stays.
        assertEquals("555-0100", MakeupPreferences.getContactWay());
    }

    @Test
    public void aLaterStartWithSettingsDoneGoesThroughTheSplashAdToHome() {
        MakeupPreferences.setShowPersonalSetting(true);
        laterLaunch();
        // No ad can be had here: the splash ad client refuses and the start goes on to home.
        assertNotNull(driver.runUntilStarted(MakeupMainActivity.class, 20000));
    }

    /** With the ad server up, a later start shows the splash ad, which counts down and goes on to home by itself. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLaterStartsSplashAdCountsDownToHome() {
        LocalServer.start();
        try {
            MakeupPreferences.setShowPersonalSetting(true);
            laterLaunch();
            Activity ad = driver.runUntilOnTop(AdActivity.class, 20000);
            TextView skip = ad.findViewById(AdContext.Id.mtb_count_down_view);
            List<String> counted = new ArrayList<>();
            assertTrue(AppDriver.idleUntil(() -> {
                String shown = skip.getText().toString();
                if (counted.isEmpty() || !shown.equals(counted.get(counted.size() - 1))) {
                    counted.add(shown);
                }
                return ad.isFinishing();
            }, 10000));
            assertEquals(Arrays.asList("Skip 3", "Skip 2", "Skip 1"), counted);
            assertNotNull(driver.runUntilOnTop(MakeupMainActivity.class, 10000));
        } finally {
            LocalServer.stop();
        }
    }

    /** The user removes the app from the recent apps (its service keeps the process) and starts it again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSecondStartInTheSameProcessReachesHome() {
        assertNotNull(driver.launch(MakeupMainActivity.class, 20000));
        driver.close();
        // A later start asks for the personal settings once; the user skips them.
        Activity settings = driver.launch(PersonalSettingActivity.class, 20000);
        settings.findViewById(R.id.ps_skip).performClick();
        assertNotNull(driver.runUntilOnTop(MakeupMainActivity.class, 20000));
    }

    /** The app goes to the background and comes back: the hot-start splash shows over home. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backFromTheBackgroundTheHotStartSplashShows() {
        LocalServer.start();
        try {
            assertNotNull(driver.launch(MakeupMainActivity.class, 20000));
            driver.background();
            driver.foreground();
            assertNotNull(driver.runUntilOnTop(AdActivity.class, 10000));
        } finally {
            LocalServer.stop();
        }
    }

    @Test
    public void backDoesNotLeaveTheStartupScreen() {
        Activity startup = launchFromLauncher();
        assertTrue(startup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(startup.isFinishing());
    }
}
