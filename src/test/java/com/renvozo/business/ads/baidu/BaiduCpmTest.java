package com.renvozo.business.ads.baidu;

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
 * Baidu in home's banner: the ad server runs a CPM round of Baidu on the home top banner; the Baidu
 * DSP of the app's DSP config loads its placement through the Baidu SDK stand-in and lays the feed
 * ad out whole, with its impression and click reported; a placement with no ad fails once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CpmTestSupport.BlankedMatch.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaiduCpmTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void restoreDataSet() {
        AdSdkTestSupport.useShippedDataSet();
    }

    @Test
    public void feedAdShowsWholeInHomesBannerAndReports() {
        CpmTestSupport.assertShownWholeAndReported(driver, "baidu", "Baidu stand-in feed ad",
                "A feed ad of the small data set");
    }

    @Test
    public void aUnitWithNoAdFailsOnce() {
        CpmTestSupport.assertNoFillFailsOnce(driver, "baidu");
    }
}
