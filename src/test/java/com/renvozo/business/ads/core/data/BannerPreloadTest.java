package com.renvozo.business.ads.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.agent.DspConfigManager;
import com.renvozo.business.ads.core.utils.TimeUtils;
import com.renvozo.makeup.ad.AdPreloader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Data;
import server.LocalServer;

/**
 * The save page's banner preloaded as the home screen asks for it on a tap on camera or
 * editor (AdPreloader, config id
 * save_share_page_banner, position 4): the ad server is asked for the position, the ad and its
 * index are stored and its material cached for the page; a second ask within five minutes asks
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerPreloadTest {
    private static final int SAVE_PAGE_POSITION = 4;
    private static final String IMAGE = "http://cdn.example/ads/brand_banner_2002.png";

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @After
    public void restoreDataSet() {
        AdSdkTestSupport.useShippedDataSet();
    }

    private static int loadsOf(int position) {
        int n = 0;
        synchronized (Data.class) {
            for (JsonElement e : Data.posted("ads/loads")) {
                if (e.getAsJsonObject().has("position")
                        && e.getAsJsonObject().get("position").getAsString().equals(String.valueOf(position))) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void theSavePageBannerIsPreloadedOnceInFiveMinutes() {
        AdSdkTestSupport.useDataSetWithSchedules("[{\"positions\": [4], \"ad_sale_type\": 1, \"ad_imp_type\": 1,"
                + " \"ad_id\": \"1002\", \"ad_network_id\": \"mt_brand\", \"ideas\": [\"2002\"]}]", "[]");
        AdSdkTestSupport.startAdSdk();
        // The home screen's banners have had the ad containers' config parsed (their refresh) when
        // a tap on camera or editor preloads the save page's banner.
        DspConfigManager.parseConfig(null);
        assertTrue(AdSdkTestSupport.idleUntil(() -> DspConfigManager.getConfigNode("save_share_page_banner") != null, 10000));

        AdPreloader.preloadBanner();

        assertTrue(AdSdkTestSupport.idleUntil(() -> AdDataDBManager.getAdDataByKey(AdSdkTestSupport.IN_PAGE_IDEA) != null
                && DataManager.ImageCacheHelper.hasCachedFile(IMAGE), 15000));
        assertNotNull(AdIndexInfoDBManager.getAdIndexInfo(SAVE_PAGE_POSITION, TimeUtils.getCurrentDate(),
                "1002", AdSdkTestSupport.IN_PAGE_IDEA));
        int loads = loadsOf(SAVE_PAGE_POSITION);
        assertTrue(loads > 0);

        AdPreloader.preloadBanner();
        assertFalse(AdSdkTestSupport.idleUntil(() -> loadsOf(SAVE_PAGE_POSITION) > loads, 2000));
        assertEquals(loads, loadsOf(SAVE_PAGE_POSITION));
    }
}
