package com.renvozo.business.ads.tencent;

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
 * Tencent GDT in home's banner: the ad server runs a CPM round of GDT on the home top banner; the
 * Tencent DSP of the app's DSP config loads its position through the GDT SDK stand-in and lays the
 * native ad out whole, with its impression and click reported; a position with no ad fails once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CpmTestSupport.BlankedMatch.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TencentCpmTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void restoreDataSet() {
        AdSdkTestSupport.useShippedDataSet();
    }

    @Test
    public void nativeAdShowsWholeInHomesBannerAndReports() {
        CpmTestSupport.assertShownWholeAndReported(driver, "gdt", "GDT stand-in native ad",
                "A native ad of the small data set");
    }

    @Test
    public void aUnitWithNoAdFailsOnce() {
        CpmTestSupport.assertNoFillFailsOnce(driver, "gdt");
    }
}
