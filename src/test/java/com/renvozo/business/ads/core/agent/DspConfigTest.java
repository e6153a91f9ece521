package com.renvozo.business.ads.core.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.data.DataManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Data;
import server.LocalServer;

/**
 * The ad container and the CPM DSPs rest on the DSP config: with the config path the app gives,
 * the config loads from the assets and its callbacks fire. The save-page banner is prefetched by
 * its config id (the app's AdPreloader): the id is mapped to its position and that position is
 * loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class DspConfigTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void theConfigLoadsAndMapsConfigIdsToPositions() {
        AdSdkTestSupport.startAdSdk();
        final Boolean[] loaded = new Boolean[1];
        DspConfigManager.parseConfig(isSuccess -> loaded[0] = isSuccess);
        assertTrue(AdSdkTestSupport.idleUntil(() -> loaded[0] != null, 5000));
        assertTrue(loaded[0]);
        assertEquals(2, DspConfigManager.getAdPositionId("home_top_banner"));
        assertEquals("home_icon", DspConfigManager.getAdConfigId(3));
        assertEquals(-1, DspConfigManager.getAdPositionId("no_such_layout"));
        assertEquals(1, DspConfigManager.getMainAdNodes().size());
    }

    @Test
    public void theSavePageBannerIsPrefetchedByItsConfigId() {
        AdSdkTestSupport.startAdSdk();

        DataManager.PrefetchAd.prefetchByConfigId("save_share_page_banner");
        // The config is parsed when the first ad container refreshes (the home screen's).
        DspConfigManager.parseConfig(null);

        assertTrue(AdSdkTestSupport.idleUntil(() -> {
            for (JsonElement load : Data.posted("ads/loads")) {
                if ("4".equals(load.getAsJsonObject().get("position").getAsString())) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }
}
