package com.renvozo.makeup.misc.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.makeup.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import server.LocalServer;

/**
 * Hardware switches (OnlineSwitchManager is hardware/HardwareSwitchConfig): the app's init call
 * fetches the switches of this device model and keeps them (this model records video, a refused one
 * doesn't); a failed fetch keeps what was there and is tried again on the next init.
 */
@RunWith(RobolectricTestRunner.class)
public class HardwareSwitchConfigTest {

    private static final String PREFS = "HardwareOnlineSwitchAdapter";

    private static long requestTime() {
        return PreferenceUtils.getLong(PREFS, "last_request_time", -1L);
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void theServersSwitchesForThisDeviceAreFetchedAndKept() {
        LocalServer.start();
        HardwareSwitchConfig.initConfig();

        assertTrue(AppDriver.idleUntil(() -> requestTime() > 0, 5000));
        // This device's model records video.
        assertTrue(HardwareSwitchConfig.isHardwareSwitchOn());
        assertTrue(PreferenceUtils.getBoolean(PREFS, "hd_record", false));
    }

    @Test
    public void aModelTheServerRefusesDoesNotRecord() {
        ShadowBuild.setModel("lowend-2");
        LocalServer.start();
        HardwareSwitchConfig.initConfig();

        assertTrue(AppDriver.idleUntil(() -> requestTime() > 0, 5000));
        assertFalse(HardwareSwitchConfig.isHardwareSwitchOn());
    }

    @Test
    public void aFailedFetchKeepsTheSwitchesAndIsTriedAgain() throws Exception {
        // No server: the fetch of the app's start failed, and this one fails too.
        HardwareSwitchConfig.initConfig();
        Thread.sleep(500);
        assertEquals(-1L, requestTime());

        LocalServer.start();
        HardwareSwitchConfig.initConfig();
        assertTrue(AppDriver.idleUntil(() -> requestTime() > 0, 5000));
    }
}
