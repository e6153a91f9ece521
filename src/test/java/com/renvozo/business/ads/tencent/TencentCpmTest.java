package com.renvozo.business.ads.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.business.ads.CpmTestSupport;
import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.dsp.bean.StartupDspConfigNode;
import com.renvozo.business.ads.core.dsp.factory.DspFactoryImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Job 3 of issue 9 for Tencent GDT: the CPM round for a GDT native ad on the splash position
 * (native ad load, icon and image fetched), the ad laid out as a gallery with its skip button and
 * its impression reported.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentCpmTest {
    private static final String TENCENT = "com.renvozo.business.ads.tencent.Tencent";
    private CpmTestSupport cpm;

    @Before
    public void setUp() {
        cpm = new CpmTestSupport();
    }

    /** The startup DSP config names the GDT app, position and ui type (nothing in the app sets it yet). */
    private static TencentAdsBean2 startupRequest(String posId, String uiType) {
        StartupDspConfigNode node = new StartupDspConfigNode();
        node.gdtAppId = "adnet_gdt_app";
        node.gdtUnitId = posId;
        node.gdtUiType = uiType;
        StartupAdClient.getInstance().setStartupDspConfig(node);
        Tencent prototype = DspFactoryImpl.create().buildDsp(TENCENT);
        return prototype.getStartupRequest("startup_page_id");
    }

    @Test
    public void nativeAdLoadsAndShowsAsGallery() {
        TencentAdsBean2 request = startupRequest("adnet_gdt_native", "ui_type_gallery");
        CpmDsp dsp = cpm.execute(TENCENT, "gdt", request);
        assertEquals(Collections.singletonList("success"), cpm.results);

        dsp.layout(cpm.render(request, "gdt"));

        assertTrue(CpmTestSupport.dump(cpm.layout), AdSdkTestSupport.idleUntil(
                () -> CpmTestSupport.findText(cpm.layout, "GDT stand-in native ad") != null, 10000));
        assertNotNull(CpmTestSupport.findShownImage(cpm.layout));
        assertNotNull(CpmTestSupport.find(cpm.layout, TencentCountDownView.class));
        assertTrue(CpmTestSupport.reported("impression", "gdt"));
    }

    @Test
    public void positionWithoutAdFailsTheRound() {
        cpm.execute(TENCENT, "gdt", startupRequest("adnet_no_such_position", "ui_type_gallery"));
        assertEquals(1, cpm.results.size());
        assertTrue(cpm.results.get(0).startsWith("failure"));
    }
}
