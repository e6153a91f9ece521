package com.renvozo.business.ads.core.data.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.utils.observer.Broadcaster;
import com.renvozo.business.ads.core.utils.observer.UpdateListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The network receiver the SDK's init registers. The first broadcast (the sticky one at
 * registration) only flushes the download queue; a later change to Wi-Fi, with Wi-Fi preload on in
 * the settings, fires the preload action the ad views listen to.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {
    private final List<String> actions = new ArrayList<>();
    private final UpdateListener<Object> listener = new UpdateListener<Object>() {
        @Override
        public void onUpdate(String action, Object... parameters) {
            actions.add(action);
        }
    };

    @After
    public void removeListener() {
        Broadcaster.getInstance().removeListener(listener);
    }

    @Test
    public void aChangeToWifiFiresThePreloadAction() {
        Application app = AdSdkTestSupport.startAdSdk();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Broadcaster.getInstance().addListener(listener);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AdSdkTestSupport.idle();
        assertEquals(0, actions.size());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AdSdkTestSupport.idle();
        assertTrue(actions.contains("mtb.observer.network_state_wifi_receive_action"));
    }
}
