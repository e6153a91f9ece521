package com.renvozo.library.abtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.renvozo.library.abtesting.broadcast.BroadcastSender;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.abtest.AbTestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Data;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ABTestingManagerTest {
    private Application app;
    private final List<String> codeBroadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ABTestingManager.clearAbCodes(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codeBroadcasts.add(intent.getStringExtra(BroadcastSender.EXTRA_AB_CODES));
            }
        }, new IntentFilter(BroadcastSender.ACTION_ABTESTING_CODE));
    }

    @Test
    public void theAppsPlaceholderKeysRequestNothingAndItsFeaturesReadTheStoredCodes() {
        LocalServer.start();
        int requests = Data.posted("abtest.requests").size();
        // as the startup presenter and the account helper call it
        AbTestManager.init();
        AbTestManager.refresh();
        assertEquals(requests, Data.posted("abtest.requests").size());
        assertFalse(AbTestManager.isFeatureAEnabled());

        app.getSharedPreferences("sp_ab_testing", Context.MODE_PRIVATE).edit().putString("ab_codes", "[29,116]").commit();
        assertTrue(AbTestManager.isFeatureAEnabled());
        assertTrue(AbTestManager.isFeatureBEnabled());
        assertFalse("codes of 0 or less never match", ABTestingManager.isInAbTesting(app, 0));

        AbTestManager.reset();
        assertFalse(AbTestManager.isFeatureAEnabled());
    }

    @Test
    public void aValidConfigStoresTheServersCodesAndBroadcastsThem() throws Exception {
        LocalServer.start();
        AbConfig config = new AbConfig("0123456789abcdef", "00112233445566778899aabbccddeeff", false);
        config.gid = "gid-42";
        ABTestingManager.init(app, config);
        ABTestingManager.requestAbCodes(app, false, true);
        shadowOf(Looper.getMainLooper()).idle();

        JSONArray codes = new JSONArray(ABTestingManager.getAbCodeString(app));
        assertEquals(2, codes.length());
        int home = codes.getInt(0);
        assertTrue(home == 1101 || home == 1102);
        assertTrue(ABTestingManager.isInAbTesting(app, home));
        assertTrue(codeBroadcasts.contains(codes.toString()));

        // an app key the server doesn't know: status 202, the stored codes stay
        ABTestingManager.init(app, new AbConfig("fedcba9876543211", "00112233445566778899aabbccddeeff", false));
        ABTestingManager.requestAbCodes(app, false, true);
        assertEquals(codes.toString(), ABTestingManager.getAbCodeString(app));

        // the server down: the retry fails too, the error is broadcast and the stored codes stay
        final List<Integer> errors = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                errors.add(intent.getIntExtra(BroadcastSender.EXTRA_ERROR_CODE, 0));
            }
        }, new IntentFilter(BroadcastSender.ACTION_ABTESTING_ERROR));
        LocalServer.stop();
        ABTestingManager.init(app, config);
        ABTestingManager.requestAbCodes(app, false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[-200]", errors.toString());
        assertEquals(codes.toString(), ABTestingManager.getAbCodeString(app));
    }
}
