package com.renvozo.business.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.agent.AdsScheduleCache;
import com.renvozo.business.ads.core.data.AdDataDBManager;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.watchdog.StartupWatchDog;
import com.renvozo.makeup.AppDriver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/**
 * The hot-start splash. StartupAdClient.init (the app's init task) follows the activities;
 * back from the background, with the hot start switched on by the startup screen,
 * StartupWatchDog lets the splash load again and AdActivity is asked for with the preloaded ad.
 */
@RunWith(RobolectricTestRunner.class)
public class HotStartupTest {

    /** The app's screen that goes to the background. */
    public static class Home extends Activity {
    }

    private final AppDriver driver = new AppDriver();

    /** The home screen as the app opens it (the device gives it the app as its referrer). */
    private void startedByTheApp(Application app) {
        driver.start(new Intent(app, Home.class));
    }

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void backFromTheBackgroundTheSplashLoadsAndShows() {
        Application app = AdSdkTestSupport.startAdSdk();
        StartupWatchDog.getInstance().resetState();
        StartupAdClient.getInstance().openHotStartup();
        startedByTheApp(app);
        // The startup screen preloads the next splash (first install); a hot start shows it.
        StartupAdClient.getInstance().preloadAdStartup();
        assertTrue(AdSdkTestSupport.idleUntil(() -> AdsScheduleCache.getSchedule(AdSdkTestSupport.STARTUP_POSITION) != null
                && AdDataDBManager.getAdDataByKey("2001") != null, 15000));
        driver.background();

        driver.foreground();

        assertTrue(AdSdkTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Intent adIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), adIntent.getComponent().getClassName());
        assertFalse(adIntent.getBooleanExtra("bundle_cold_start_up", true));
        assertNotNull(adIntent.getSerializableExtra("startup_ad_data"));
        assertEquals(2, DataManager.HotStartup.getStartupType());

        // The ad page marks the hot start; the screen that went to the background sees it once.
        Robolectric.buildActivity(AdActivity.class, adIntent).setup();
        assertTrue(DataManager.HotStartup.isHotStartupCausedResume(Home.class.getSimpleName()));
        assertFalse(DataManager.HotStartup.isHotStartupCausedResume(Home.class.getSimpleName()));
    }

    @Test
    public void withTheHotStartSwitchedOffNothingLoads() {
        Application app = AdSdkTestSupport.startAdSdk();
        StartupWatchDog.getInstance().resetState();
        StartupAdClient.getInstance().closeHotStartup();
        startedByTheApp(app);
        driver.background();

        driver.foreground();

        assertFalse(AdSdkTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 2000));
        assertEquals(2, DataManager.HotStartup.getStartupType());
    }

    @Test
    public void aShownSplashWaitsForTheIntervalAndTheDailyFrequency() {
        AdSdkTestSupport.startAdSdk();
        StartupWatchDog watchDog = StartupWatchDog.getInstance();
        watchDog.resetState();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        final int[] shown = new int[1];
        StartupWatchDog.ShownListener listener = a -> shown[0]++;

        // Back at once after a successful show: within the interval, no splash.
        DataManager.ColdStartTimer.markStart();
        watchDog.watch(activity, listener);
        watchDog.recordShowStatus(true);
        DataManager.ColdStartTimer.markStart();
        watchDog.watch(activity, listener);
        assertEquals(1, shown[0]);

        // A failed show may be made up at once.
        watchDog.recordShowStatus(false);
        watchDog.watch(activity, listener);
        assertEquals(2, shown[0]);

        // After the interval (a long background) it shows again, until the successes reach the
        // daily frequency (3).
        watchDog.recordShowStatus(true);
        DataManager.ColdStartTimer.reset();
        watchDog.watch(activity, listener);
        assertEquals(3, shown[0]);
        watchDog.recordShowStatus(true);
        watchDog.watch(activity, listener);
        assertEquals(3, shown[0]);
    }
}
