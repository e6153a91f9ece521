package com.renvozo.pushkit.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.pushkit.PushConfig;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import java.util.ArrayList;
import java.util.List;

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
public class MeituPushTest {
    private static final String ACTION = "com.renvozo.pushkit.action.1000001x";

    private Application app;

    /** A receiver as the app's PushReceiver, keeping what the push kit delivers. */
    public static class RecordingReceiver extends MeituPushReceiver {
        final List<String> tokens = new ArrayList<>();
        final List<PushInfo> pushes = new ArrayList<>();
        final List<PushInfo> clicks = new ArrayList<>();
        final List<Boolean> uploads = new ArrayList<>();

        @Override
        protected void onPush(Context context, PushInfo pushInfo, PushChannel pushChannel) {
            pushes.add(pushInfo);
        }

        @Override
        protected void onClickedPush(Context context, PushInfo pushInfo, PushChannel pushChannel) {
            clicks.add(pushInfo);
        }

        @Override
        protected void onReceiveToken(Context context, String token, PushChannel pushChannel) {
            tokens.add(token);
        }

        @Override
        public void onTokenUpload(TokenInfo tokenInfo, boolean result, String appLang, String country, String msg) {
            uploads.add(result);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // every device has one; Robolectric's starts empty
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
                "9774d56d682e549c");
    }

    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean postedHas(String key, String field, String value) {
        synchronized (Data.class) {
            for (JsonElement e : Data.posted(key)) {
                if (e.getAsJsonObject().has(field) && value.equals(e.getAsJsonObject().get(field).getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void initAsyncTakesTheServersChannelAndUploadsTheVendorToken() throws Exception {
        LocalServer.start();
        final RecordingReceiver receiver = new RecordingReceiver();
        app.registerReceiver(receiver, new IntentFilter(ACTION));

        InitOptions options = new InitOptions();
        options.setShowLog(true);
        options.setFlavor("google");
        options.setCountry("US");
        MeituPush.initAsync(app, options, false, new PushChannel[]{PushChannel.FCM, PushChannel.XIAO_MI});

        waitFor("the channel choice", () -> MeituPush.getPushChannel(app) != null);
        assertEquals(PushChannel.XIAO_MI, MeituPush.getPushChannel(app));
        assertEquals(0, MeituPush.isCombine(app));
        assertTrue(postedHas("push.strategy", "source", "google"));

        // The vendor's registration comes back as the vendor's broadcast, then as the kit's token broadcast.
        waitFor("the token", () -> !receiver.tokens.isEmpty());
        final String token = receiver.tokens.get(0);
        waitFor("the token upload", () -> postedHas("push.tokens", "device_token", token));
        // the kit keeps the token once the server has taken it, then reports the upload
        waitFor("the upload report", () -> !receiver.uploads.isEmpty());
        assertTrue(receiver.uploads.get(0));
        TokenInfo info = MeituPush.getTokenInfo(app);
        assertNotNull(info);
        assertEquals(token, info.deviceToken);
        assertEquals(PushChannel.XIAO_MI, info.pushChannel);
    }

    @Test
    public void aPayloadBroadcastIsParsedDedupedAndReported() throws Exception {
        PushConfig.getInstance().setSingleChannel(app, PushChannel.XIAO_MI.getPushChannelId());
        RecordingReceiver receiver = new RecordingReceiver();
        app.registerReceiver(receiver, new IntentFilter(ACTION));
        String payload = "{\"id\":\"m1\",\"title\":\"Hi\",\"sdk_uri\":\"mtpushsdk://x?task_type=1\",\"url\":\"https://a.example\"}";

        // clicked: delivered whatever the current channel is
        com.renvozo.pushkit.PushKitHelper.sendPayloadBroadcast(app, payload, PushChannel.XIAO_MI.getPushChannelId(), true, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiver.clicks.size());
        assertEquals("Hi", receiver.clicks.get(0).title);
        assertEquals("https://a.example", receiver.clicks.get(0).url);

        // the same message id again is a duplicate
        com.renvozo.pushkit.PushKitHelper.sendPayloadBroadcast(app, payload, PushChannel.XIAO_MI.getPushChannelId(), true, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiver.clicks.size());

        // not the kit's schema: nothing delivered
        com.renvozo.pushkit.PushKitHelper.sendPayloadBroadcast(app, "{\"id\":\"m2\",\"sdk_uri\":\"http://x\"}",
                PushChannel.XIAO_MI.getPushChannelId(), true, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiver.clicks.size());
        assertTrue(receiver.pushes.isEmpty());
    }

    @Test
    public void handleIntentResendsTheLaunchPayloadAsAClick() {
        assertFalse(MeituPush.handleIntent(app, null));
        assertFalse("no payload", MeituPush.handleIntent(app, new Intent()));
        String payload = "{\"id\":\"m7\",\"title\":\"Launch\",\"sdk_uri\":\"mtpushsdk://x\"}";
        assertFalse("no manufacturer token yet", MeituPush.handleIntent(app, new Intent().putExtra("payload", payload)));

        PushConfig.getInstance().setSingleChannel(app, PushChannel.HUA_WEI.getPushChannelId());
        PushConfig.getInstance().saveTokenInfo(app, new TokenInfo(PushChannel.HUA_WEI, "hw-token"));
        RecordingReceiver receiver = new RecordingReceiver();
        app.registerReceiver(receiver, new IntentFilter(ACTION));
        assertTrue(MeituPush.handleIntent(app, new Intent().putExtra("payload", payload)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiver.clicks.size());
        assertEquals("Launch", receiver.clicks.get(0).title);
    }
}
