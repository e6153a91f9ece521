package com.renvozo.business.ads.admob;

import com.renvozo.business.ads.CpmTestSupport;
import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.makeup.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * AdMob in home's banner: the ad server runs a CPM round of AdMob on the home top banner; the AdMob
 * DSP of the app's DSP config loads its unit through the Google Ads stand-in and lays the content
 * ad out whole, with its impression and click reported; a unit with no ad fails once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CpmTestSupport.BlankedMatch.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdmobCpmTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void restoreDataSet() {
        AdSdkTestSupport.useShippedDataSet();
    }

    @Test
    public void contentAdShowsWholeInHomesBannerAndReports() {
        CpmTestSupport.assertShownWholeAndReported(driver, "admob", "AdMob stand-in banner",
                "A content ad of the small data set");
    }

    @Test
    public void aUnitWithNoAdFailsOnce() {
        CpmTestSupport.assertNoFillFailsOnce(driver, "admob");
    }
}
