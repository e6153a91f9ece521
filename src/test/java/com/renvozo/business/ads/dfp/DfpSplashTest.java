package com.renvozo.business.ads.dfp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.CpmTestSupport;
import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.TimerCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.bean.StartupDspConfigNode;
import com.renvozo.business.ads.core.dsp.manager.DspManagerImpl;
import com.renvozo.business.ads.dfp.widget.DfpCountDownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Job 1 of issue 9: the launch splash through DFP. The startup DSPs core adds for the splash
 * position include DFP; its startup request takes the unit id from the startup DSP config; the
 * CPM round loads the content ad and caches its logo and image; rendered on the splash layout it
 * shows the ad with the count-down skip button, reports its impression, and a skip is reported as
 * a click.
 */
@RunWith(RobolectricTestRunner.class)
public class DfpSplashTest {
    private static final String DFP_CLASS = "com.renvozo.business.ads.dfp.DFP";
    private CpmTestSupport cpm;
    private final List<String> timer = new ArrayList<>();

    @Before
    public void setUp() {
        cpm = new CpmTestSupport();
    }

    /** The splash DFP of core's startup DSPs, its request built for a platform with the config's unit id. */
    private static DfpRequest startupRequest(String unitId) {
        StartupDspConfigNode node = new StartupDspConfigNode();
        node.dfpUnitId = unitId;
        StartupAdClient.getInstance().setStartupDspConfig(node);
        DspManagerImpl startupDsps = new DspManagerImpl();
        startupDsps.addStartupDsps();
        for (Dsp dsp : startupDsps.getDsps()) {
            if (dsp instanceof DFP) {
                return (DfpRequest) dsp.getStartupRequest("dfp");
            }
        }
        throw new AssertionError("no DFP among the startup DSPs");
    }

    @Test
    public void splashShowsContentAdWithSkipAndReports() {
        DfpRequest request = startupRequest("/21700000/adnet_startup_splash");
        assertEquals("/21700000/adnet_startup_splash", request.getUnitIdForType());
        CpmDsp dfp = cpm.execute(DFP_CLASS, "dfp", request);
        assertEquals(Collections.singletonList("success"), cpm.results);

        dfp.render(cpm.render(request, "dfp"), new TimerCallback() {
            @Override
            public void onStart() {
                timer.add("failed");
            }

            @Override
            public void onDelay(long duration) {
                timer.add("shown " + duration);
            }

            @Override
            public void onStop() {
                timer.add("finished");
            }
        });

        assertTrue(AdSdkTestSupport.idleUntil(() -> timer.contains("finished"), 10000));
        assertEquals(CpmTestSupport.dump(cpm.layout), "shown 5000", timer.get(0));
        assertNotNull(CpmTestSupport.find(cpm.layout, NativeContentAdView.class));
        assertNotNull(CpmTestSupport.findShownImage(cpm.layout));
        assertTrue(CpmTestSupport.reported("impression", "dfp"));

        DfpCountDownView skip = CpmTestSupport.find(cpm.layout, DfpCountDownView.class);
        assertNotNull(skip);
        skip.performClick();
        assertTrue(CpmTestSupport.reported("click", "startpage_skip"));
    }

    @Test
    public void unitWithoutAdFailsTheRound() {
        cpm.execute(DFP_CLASS, "dfp", startupRequest("/21700000/no_fill"));
        assertEquals(1, cpm.results.size());
        assertTrue(cpm.results.get(0).startsWith("failure"));
    }

    @Test
    public void noStartupUnitIdLoadsNothing() {
        DfpRequest request = startupRequest(null);
        assertEquals("", request.getUnitIdForType());
        cpm.execute(DFP_CLASS, "dfp", request);
        assertEquals(Collections.singletonList("failure 4"), cpm.results);
    }
}
