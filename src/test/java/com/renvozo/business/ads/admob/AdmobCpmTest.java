package com.renvozo.business.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.CpmTestSupport;
import com.renvozo.business.ads.admob.ui.AdmobCountDownView;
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
 * Job 3 of issue 9 for AdMob: the CPM round for an AdMob native content ad on the splash position
 * (content ad load, logo and image cached), the ad laid out as a banner in its native ad view with
 * the skip button, its impression reported.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobCpmTest {
    private static final String ADMOB = "com.renvozo.business.ads.admob.Admob";
    private CpmTestSupport cpm;

    @Before
    public void setUp() {
        cpm = new CpmTestSupport();
    }

    /** The startup DSP config names the AdMob unit and ui type (nothing in the app sets it yet). */
    private static AdmobRequest startupRequest(String unitId, String uiType) {
        StartupDspConfigNode node = new StartupDspConfigNode();
        node.admobUnitId = unitId;
        node.admobUiType = uiType;
        StartupAdClient.getInstance().setStartupDspConfig(node);
        Admob prototype = DspFactoryImpl.create().buildDsp(ADMOB);
        return prototype.getStartupRequest("startup_page_id");
    }

    @Test
    public void contentAdLoadsAndShowsAsBanner() {
        AdmobRequest request = startupRequest("ca-app-pub-0000000000000000/adnet_banner", "ui_type_banner");
        CpmDsp dsp = cpm.execute(ADMOB, "admob", request);
        assertEquals(Collections.singletonList("success"), cpm.results);

        dsp.layout(cpm.render(request, "admob"));

        assertTrue(CpmTestSupport.dump(cpm.layout), AdSdkTestSupport.idleUntil(
                () -> CpmTestSupport.findText(cpm.layout, "AdMob stand-in banner") != null, 10000));
        assertNotNull(CpmTestSupport.find(cpm.layout, NativeContentAdView.class));
        assertNotNull(CpmTestSupport.find(cpm.layout, AdmobCountDownView.class));
        assertTrue(CpmTestSupport.reported("impression", "admob"));
    }

    @Test
    public void contentAdShowsAsIcon() {
        AdmobRequest request = startupRequest("ca-app-pub-0000000000000000/adnet_banner", "ui_type_icon");
        CpmDsp dsp = cpm.execute(ADMOB, "admob", request);
        assertEquals(Collections.singletonList("success"), cpm.results);

        dsp.layout(cpm.render(request, "admob"));

        // The icon's image, in its native ad view, enters the layout.
        assertTrue(CpmTestSupport.dump(cpm.layout), AdSdkTestSupport.idleUntil(() -> {
            NativeContentAdView adView = CpmTestSupport.find(cpm.layout, NativeContentAdView.class);
            return adView != null && CpmTestSupport.findShownImage(adView) != null;
        }, 10000));
    }

    @Test
    public void unitWithoutAdFailsTheRound() {
        cpm.execute(ADMOB, "admob", startupRequest("ca-app-pub-0000000000000000/no_fill", "ui_type_banner"));
        assertEquals(1, cpm.results.size());
        assertTrue(cpm.results.get(0).startsWith("failure"));
    }
}
