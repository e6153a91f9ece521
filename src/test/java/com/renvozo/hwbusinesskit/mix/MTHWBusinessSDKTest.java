package com.renvozo.hwbusinesskit.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.agent.DspConfigManager;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.mix.ad.MTHWBusinessNativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

/**
 * Job 5 of issue 9: the overseas facade as the save page uses it. The app never calls
 * MTHWBusinessSDK.init, so the HW side stays off: preloading and remote data do nothing, and the
 * native ad of a slot shows through its Mtb container only (here: no ad scheduled for the save page,
 * so the page's default UI is asked for).
 */
@RunWith(RobolectricTestRunner.class)
public class MTHWBusinessSDKTest {
    private static final String SLOT = "save_share_page_banner";

    private Activity activity;
    private MtbBaseLayout mtbLayout;

    @Before
    public void setUp() {
        LocalServer.start();
        AdSdkTestSupport.startAdSdk();
        // the app parses the ad containers' config at start, before a page sets up its containers
        DspConfigManager.parseConfig(null);
        assertTrue(AdSdkTestSupport.idleUntil(() -> DspConfigManager.getConfigNode(SLOT) != null, 10000));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mtbLayout = new MtbBaseLayout(activity);
        mtbLayout.setId(View.generateViewId());
        activity.setContentView(mtbLayout);
    }

    @After
    public void tearDown() {
        MTHWBusinessConfig.setCountryCode("");
    }

    @Test
    public void savePageNativeAdShowsThroughMtbSide() {
        MTHWBusinessSDK.preloadAdvert(SLOT);
        MTHWBusinessSDK.loadRemoteData(activity);
        assertNull(HWBusinessSDK.getNativeAd(SLOT));

        final List<Boolean> defaultUi = new ArrayList<>();
        MTHWBusinessNativeAd nativeAd = MTHWBusinessSDK.getNativeAd(SLOT);
        nativeAd.initHwAd(activity, mtbLayout.getId());
        nativeAd.initMtbAd(activity, mtbLayout.getId());
        nativeAd.setMtbDefaultUICallBack((dspName, isDefaultData, materialType, defaultDrawableId) ->
                defaultUi.add(isDefaultData));
        nativeAd.show();

        assertSame(mtbLayout, nativeAd.getMtbAdView());
        assertEquals(SLOT, mtbLayout.getAdConfigId());
        assertTrue(AdSdkTestSupport.idleUntil(() -> !defaultUi.isEmpty(), 10000));
        assertTrue(defaultUi.get(0));
        nativeAd.destroy();
    }

    @Test
    public void hwSideIsOnlyForCountriesOutsideChinaRegions() {
        MTHWBusinessConfig config = new MTHWBusinessConfig();
        config.addAdvert(SLOT, MTHWBusinessConfig.PLATFORM_FACEBOOK, "fb_placement", null);

        MTHWBusinessConfig.setCountryCode("TW");
        MTHWBusinessSDK.init(config);
        assertNull(HWBusinessSDK.getNativeAd(SLOT));

        MTHWBusinessConfig.setCountryCode("US");
        MTHWBusinessSDK.init(config);
        assertNotNull(HWBusinessSDK.getNativeAd(SLOT));
    }
}
