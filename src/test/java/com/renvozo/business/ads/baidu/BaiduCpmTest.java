package com.renvozo.business.ads.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigArgs;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmRequest;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.dsp.bean.StartupDspConfigNode;
import com.renvozo.business.ads.core.dsp.factory.DspFactoryImpl;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.LocalServer;

/**
 * Job 3 of issue 9 for Baidu: the CPM round core runs for a Baidu feed ad (the DSP made by class
 * name with its config, executed: SDK init, feed load, icon and image fetched), then the ad laid
 * out by the generator of its ui type.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduCpmTest {
    private static final String BAIDU = "com.renvozo.business.ads.baidu.Baidu";
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private MtbBaseLayout layout;

    @Before
    public void setUp() {
        LocalServer.start();
        AdSdkTestSupport.startAdSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new MtbBaseLayout(activity);
        activity.setContentView(layout);
    }

    /** The startup DSP config names the Baidu app, placement and ui type (nothing in the app sets it yet). */
    private CpmRequest startupRequest(String placementId, String uiType) {
        StartupDspConfigNode node = new StartupDspConfigNode();
        node.baiduAppId = "adnet_baidu_app";
        node.baiduUnitId = placementId;
        node.baiduUiType = uiType;
        StartupAdClient.getInstance().setStartupDspConfig(node);
        Baidu prototype = DspFactoryImpl.create().buildDsp(BAIDU);
        return prototype.getStartupRequest("startup_page_id");
    }

    private CpmDsp execute(CpmRequest request) {
        ConfigInfo info = new ConfigInfo.Builder()
                .setPosition(StartupAdClient.getInstance().getPositionId())
                .setPriorityList(Collections.singletonList(new ConfigArgs(3.0, request, BAIDU, "baidu")))
                .build();
        CpmDsp dsp = CpmHelper.createCpmDsp(info.getConfigList().get(0), new ICpmCallback() {
            @Override
            public void onSuccess(ConfigInfo.Config config) {
                results.add("success");
            }

            @Override
            public void onFailure(ConfigInfo.Config config, int errorCode) {
                results.add("failure " + errorCode);
            }

            @Override
            public boolean onIntercept(ConfigInfo.Config config) {
                return false;
            }
        }, BAIDU);
        assertNotNull(dsp);
        dsp.execute();
        AdSdkTestSupport.idleUntil(() -> !results.isEmpty(), 10000);
        return dsp;
    }

    @Test
    public void feedAdLoadsAndLaysOutAsBanner() {
        CpmRequest request = startupRequest("adnet_baidu_feed", "ui_type_banner");
        CpmDsp dsp = execute(request);
        assertEquals(Collections.singletonList("success"), results);

        AdLoadParams params = new AdLoadParams();
        params.setPositionId(StartupAdClient.getInstance().getPositionId());
        dsp.layout(new DspRender.Builder().setLayout(layout).setViewRequest(request).setLoadParams(params)
                .setDsp("baidu").build());
        assertTrue(AdSdkTestSupport.idleUntil(() -> layout.getChildCount() > 0, 10000));
        View banner = layout.getChildAt(0);
        assertTrue(banner.performClick() || banner.isClickable());
    }

    @Test
    public void placementWithoutAdFails() {
        execute(startupRequest("adnet_no_such_placement", "ui_type_banner"));
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("failure"));
    }
}
