package com.renvozo.business.ads.dfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.CpmTestSupport;
import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.cpm.CpmAgentManager;
import com.renvozo.business.ads.core.cpm.callback.CpmCallback;
import com.renvozo.business.ads.dfp.widget.DfpCountDownView;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.home.activity.MakeupMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/**
 * The DFP splash: the ad server runs a CPM round of DFP on the splash position; DFP, one of core's
 * startup DSPs, asks for the unit of the startup DSP config that the app's ad init sets, and the
 * ad page shows the creative with its skip button; its impression is reported, and skip is
 * reported as a click and goes on to home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CpmTestSupport.BlankedMatch.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DfpSplashTest {

    @After
    public void restoreDataSet() {
        AdSdkTestSupport.useShippedDataSet();
    }

    @Test
    public void theStartShowsTheDfpCreativeWithItsSkipButton() {
        CpmTestSupport.scheduleCpm(AdSdkTestSupport.STARTUP_POSITION, true, "dfp");
        AppDriver driver = new AppDriver();
        Intent adIntent = AdSdkTestSupport.launchAfterAnUpgrade(driver);
        assertNotNull(adIntent);
        Activity ad = driver.start(driver.nextStartedIntent());
        assertTrue(ad instanceof AdActivity);
        View page = ad.getWindow().getDecorView();

        assertTrue(CpmTestSupport.dump(page), AppDriver.idleUntil(() -> {
            NativeContentAdView adView = CpmTestSupport.find(page, NativeContentAdView.class);
            return adView != null && CpmTestSupport.findShownImage(adView) != null;
        }, 10000));
        assertTrue(CpmTestSupport.reported("impression", "dfp"));
        DfpCountDownView skip = CpmTestSupport.find(page, DfpCountDownView.class);
        assertTrue(CpmTestSupport.dump(page), skip != null && skip.isShown());
        skip.performClick();
        assertTrue(CpmTestSupport.reported("click", "startpage_skip"));
        Intent home = driver.nextStartedIntent();
        assertEquals(MakeupMainActivity.class.getName(), home.getComponent().getClassName());
    }

    /** A splash unit with no ad tells the splash how long its load ran until it failed. */
    @Test
    public void aSplashUnitWithNoAdTellsHowLongItsLoadRan() {
        CpmTestSupport.scheduleCpm(AdSdkTestSupport.STARTUP_POSITION, false, "dfp");
        AdSdkTestSupport.startAdSdk();
        final long[] elapsed = {-1};
        CpmAgentManager.getInstance().startLoad(AdSdkTestSupport.STARTUP_POSITION, 5, Collections.singletonList("dfp"),
                new CpmCallback() {
                    @Override
                    public void onCpmNetFailure(long elapsedTime) {
                        elapsed[0] = elapsedTime;
                    }
                });
        assertTrue(AdSdkTestSupport.idleUntil(() -> elapsed[0] >= 0, 10000));
        assertTrue("elapsed " + elapsed[0], elapsed[0] > 0);
    }
}
