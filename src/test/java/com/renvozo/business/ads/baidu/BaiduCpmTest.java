package com.renvozo.business.ads.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renvozo.business.ads.CpmTestSupport;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.generator.CpmRequest;
import com.renvozo.business.ads.core.dsp.bean.StartupDspConfigNode;
import com.renvozo.business.ads.core.dsp.factory.DspFactoryImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Job 3 of issue 9 for Baidu: the CPM round for a Baidu feed ad on the splash position (SDK init,
 * feed load, icon and image fetched from the network), the ad laid out as a banner with its skip
 * button, its impression and click reported.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduCpmTest {
    private static final String BAIDU = "com.renvozo.business.ads.baidu.Baidu";
    private CpmTestSupport cpm;

    @Before
    public void setUp() {
        cpm = new CpmTestSupport();
    }

    /** The startup DSP config names the Baidu app, placement and ui type (nothing in the app sets it yet). */
    private static CpmRequest startupRequest(String placementId, String uiType) {
        StartupDspConfigNode node = new StartupDspConfigNode();
        node.baiduAppId = "adnet_baidu_app";
        node.baiduUnitId = placementId;
        node.baiduUiType = uiType;
        StartupAdClient.getInstance().setStartupDspConfig(node);
        Baidu prototype = DspFactoryImpl.create().buildDsp(BAIDU);
        return prototype.getStartupRequest("startup_page_id");
    }

    @Test
    public void feedAdLoadsAndShowsAsBannerWithReports() {
        CpmRequest request = startupRequest("adnet_baidu_feed", "ui_type_banner");
        CpmDsp dsp = cpm.execute(BAIDU, "baidu", request);
        assertEquals(Collections.singletonList("success"), cpm.results);

        dsp.layout(cpm.render(request, "baidu"));

        assertTrue(CpmTestSupport.dump(cpm.layout), com.renvozo.business.ads.core.AdSdkTestSupport.idleUntil(
                () -> CpmTestSupport.findText(cpm.layout, "Baidu stand-in feed ad") != null, 10000));
        assertNotNull(CpmTestSupport.findShownImage(cpm.layout));
        assertNotNull(CpmTestSupport.find(cpm.layout, BaiduCountDownView.class));
        assertTrue(CpmTestSupport.reported("impression", "baidu"));

        View banner = CpmTestSupport.findText(cpm.layout, "Baidu stand-in feed ad");
        while (!banner.hasOnClickListeners()) {
            banner = (View) banner.getParent();
        }
        banner.performClick();
        assertTrue(CpmTestSupport.reported("click", "baidu"));
    }

    @Test
    public void placementWithoutAdFailsTheRound() {
        cpm.execute(BAIDU, "baidu", startupRequest("adnet_no_such_placement", "ui_type_banner"));
        assertEquals(1, cpm.results.size());
        assertTrue(cpm.results.get(0).startsWith("failure"));
    }
}
