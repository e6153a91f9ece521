package com.renvozo.business.ads.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.StateCallback;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import server.LocalServer;

/**
 * Job 1: the launch splash, started as the startup screen starts it after an upgrade
 * (StartupAdClient.startAdActivity with the home class as the default class).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LaunchSplashTest {

    /** Stands for the app's home screen, the default class the splash goes on to. */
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

    @Test
    public void theAdIsShownAndSkipGoesOnToHome() {
        AdSdkTestSupport.startAdSdk();
        Activity startup = Robolectric.buildActivity(Activity.class).setup().get();
        StartupAdClient.getInstance().startAdActivity(startup, Home.class.getName(), null);

        assertTrue(AdSdkTestSupport.idleUntil(() -> shadowOf(startup).peekNextStartedActivity() != null, 15000));
        Intent adIntent = shadowOf(startup).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), adIntent.getComponent().getClassName());
        assertTrue(adIntent.getBooleanExtra("bundle_cold_start_up", false));
        assertNotNull(adIntent.getSerializableExtra("startup_ad_data"));

        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, adIntent).setup();
        AdSdkTestSupport.idle();
        android.view.View skip = ad.get().findViewById(com.renvozo.business.ads.core.AdContext.Id.mtb_count_down_view);
        assertNotNull(skip);
        assertNull(shadowOf(ad.get()).peekNextStartedActivity());
        skip.performClick();
        AdSdkTestSupport.idle();
        Intent home = shadowOf(ad.get()).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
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
}
