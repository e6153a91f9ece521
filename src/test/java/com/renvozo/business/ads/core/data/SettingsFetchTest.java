package com.renvozo.business.ads.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.data.bean.SettingsBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/**
 * The settings are fetched from the ad server (SettingsTask), cached in SettingsPreference
 * and read back through DataManager.SettingsManager.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFetchTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void settingsFetchedAreCachedAndRead() {
        AdSdkTestSupport.startAdSdk();
        assertTrue(DataManager.SettingsManager.getSettings().isDefault());

        DataManager.SettingsManager.fetchSettingOnly();

        assertTrue(AdSdkTestSupport.idleUntil(() -> !DataManager.SettingsManager.getSettings().isDefault(), 10000));
        SettingsBean settings = DataManager.SettingsManager.getSettings();
        assertEquals(1800, settings.getHotSplashInterval());
        assertEquals("US", DataManager.SettingsManager.getRegion().getCountry());
        assertTrue(DataManager.SettingsManager.isAdOpen(AdSdkTestSupport.STARTUP_POSITION));
        assertFalse(DataManager.SettingsManager.isPreload4G());
    }
}
