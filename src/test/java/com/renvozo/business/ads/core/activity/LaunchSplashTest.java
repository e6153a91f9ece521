package com.renvozo.business.ads.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.StateCallback;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.home.activity.MakeupMainActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.LocalServer;

/**
 * The launch splash, from the app's start after an upgrade (the startup screen calls
 * StartupAdClient.startAdActivity with the home class as the default class); then its branches
 * with a stand-in startup and home screen: no ad, and the page close of the hot-start splash.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchSplashTest {

    /** Stands for the app's home screen in the branch tests. */
    public static class Home extends Activity {
    }

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @After
    public void restoreDataSet() {
        AdSdkTestSupport.useShippedDataSet();
    }

    /**
     * The app started from the launcher after an upgrade: the startup screen asks the ad client for
     * the splash, AdActivity shows the data set's splash ad with its skip button, and skip goes on
     * to the home screen.
     */
    @Test
    public void afterAnUpgradeTheStartShowsTheSplashAdThenHome() {
        AppDriver driver = new AppDriver();
        Intent adIntent = AdSdkTestSupport.launchAfterAnUpgrade(driver);
        assertNotNull(adIntent);
        assertNotNull(adIntent.getSerializableExtra("startup_ad_data"));
        Activity ad = driver.start(driver.nextStartedIntent());
        assertTrue(ad instanceof AdActivity);
        ImageView shown = shownImage(ad.getWindow().getDecorView());
        assertNotNull(shown);
        assertEquals(1280, shown.getDrawable().getIntrinsicHeight());

        View skip = ad.findViewById(com.renvozo.business.ads.core.AdContext.Id.mtb_count_down_view);
        // The data set's duration is 3 (seconds).
        assertEquals("Skip 3", ((TextView) skip).getText().toString());
        skip.performClick();
        AdSdkTestSupport.idle();
        Intent home = driver.nextStartedIntent();
        assertNotNull(home);
        assertEquals(MakeupMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    private static ImageView shownImage(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.isShown()) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = shownImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The home screen, when it pauses, closes an ad page that is still open but no longer on top
     * (closeStartupPage); on top, the ad page stays.
     */
    @Test
    public void theHomeScreenClosesTheAdPageOnceItIsNoLongerOnTop() {
        Application app = AdSdkTestSupport.startAdSdk();
        Activity startup = Robolectric.buildActivity(Activity.class).setup().get();
        StartupAdClient.getInstance().startAdActivity(startup, Home.class.getName(), null);
        assertTrue(AdSdkTestSupport.idleUntil(() -> shadowOf(startup).peekNextStartedActivity() != null, 15000));
        Intent adIntent = shadowOf(startup).getNextStartedActivity();
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, adIntent).setup();
        AdSdkTestSupport.idle();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, AdActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        StartupAdClient.getInstance().closeStartupPage();
        assertFalse(ad.get().isFinishing());

        task.topActivity = new ComponentName(app, Home.class);
        StartupAdClient.getInstance().closeStartupPage();
        assertTrue(ad.get().isFinishing());
    }

    @Test
    public void withNoAdTheSplashGoesOnToHome() {
        AdSdkTestSupport.useEmptyDataSet();
        AdSdkTestSupport.startAdSdk();
        Activity startup = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] entered = new boolean[1];
        StartupAdClient.getInstance().startAdActivity(startup, Home.class.getName(), new StateCallback() {
            @Override
            public void onEnter() {
                entered[0] = true;
            }

            @Override
            public void onExit() {
            }
        });

        assertTrue(AdSdkTestSupport.idleUntil(() -> shadowOf(startup).peekNextStartedActivity() != null, 10000));
        Intent adIntent = shadowOf(startup).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), adIntent.getComponent().getClassName());
        assertFalse(adIntent.hasExtra("startup_ad_data") && adIntent.getSerializableExtra("startup_ad_data") != null);
        assertTrue(entered[0]);

        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, adIntent).setup();
        AdSdkTestSupport.idle();
        Intent home = shadowOf(ad.get()).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertTrue(ad.get().isFinishing());
    }

    /**
     * A cold start whose splash opens over the home screen already at the base of the app's task:
     * with no ad the splash leaves back to that home screen and starts no second one.
     */
    @Test
    public void withNoAdOverTheHomeAtTheTasksBaseTheSplashStartsNoSecondHome() {
        AdSdkTestSupport.useEmptyDataSet();
        AdSdkTestSupport.startAdSdk();
        AppDriver driver = new AppDriver();
        Activity home = driver.start(new Intent(AppDriver.app(), Home.class));
        StartupAdClient.getInstance().startAdActivity(home, Home.class.getName(), new StateCallback() {
            @Override
            public void onEnter() {
            }

            @Override
            public void onExit() {
            }
        });
        assertTrue(AdSdkTestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000));

        Activity ad = driver.start(driver.nextStartedIntent());
        AdSdkTestSupport.idle();
        assertTrue(ad instanceof AdActivity);
        assertTrue(ad.isFinishing());
        assertNull(driver.nextStartedIntent());
    }
}
