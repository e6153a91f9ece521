package com.renvozo.pushkit.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.material.center.MaterialCenterActivity;
import com.renvozo.makeup.startup.activity.LauncherSplashActivity;
import com.renvozo.makeup.startup.activity.MakeupStartupActivity;
import com.renvozo.pushkit.PushConfig;
import com.renvozo.pushkit.PushKitHelper;
import com.renvozo.pushkit.PushTaskManager;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.Data;
import server.LocalServer;

/**
 * The push kit as the app joins it: initAsync as the startup presenter calls it, the vendor's messages through the
 * manifest's XiaoMi receiver and the app's PushReceiver, and a push that launches the app through the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MeituPushTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The kit's task manager keeps the first Application it sees for the process. Robolectric gives each test a
        // new Application in the same process: drop the old one, as a new process starts without it.
        Field context = PushTaskManager.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(PushTaskManager.getInstance(), null);
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The first params posted under key whose field has the value, else null. */
    private static JsonObject posted(String key, String field, String value) {
        synchronized (Data.class) {
            for (JsonElement e : Data.posted(key)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(field) && (value == null || value.equals(o.get(field).getAsString()))) {
                    return o;
                }
            }
        }
        return null;
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The current channel is XiaoMi and holds a token, as after an init. */
    private void useXiaoMi() {
        PushConfig.getInstance().setSingleChannel(app, PushChannel.XIAO_MI.getPushChannelId());
        PushConfig.getInstance().saveTokenInfo(app, new TokenInfo(PushChannel.XIAO_MI, "mi-token"));
    }

    @Test
    public void initAsyncTakesTheServersChannelAndTheVendorTokenReachesBothServers() throws Exception {
        LocalServer.start();
        // as StartupPresenter.initPush does for a google channel
        InitOptions options = new InitOptions();
        options.setShowLog(true);
        options.setFlavor("google");
        options.setCountry("US");
        MeituPush.initAsync(app, options, false, new PushChannel[]{PushChannel.FCM, PushChannel.XIAO_MI});

        waitFor("the channel choice", () -> MeituPush.getPushChannel(app) != null);
        assertEquals(PushChannel.XIAO_MI, MeituPush.getPushChannel(app));
        assertEquals(0, MeituPush.isCombine(app));
        assertEquals("[4,2]", posted("push.strategy", "source", "google").get("client_channels").getAsString());

        // the vendor registers, the kit uploads its token and broadcasts it to the app's PushReceiver,
        // which sends it to the app's own server
        waitFor("the token upload", () -> posted("push.tokens", "channel", "2") != null);
        final String token = posted("push.tokens", "channel", "2").get("device_token").getAsString();
        waitFor("the app's token update", () -> posted("share.push.tokens", "new_token", token) != null);
        waitFor("the stored token", () -> MeituPush.getTokenInfo(app) != null);
        TokenInfo info = MeituPush.getTokenInfo(app);
        assertEquals(token, info.deviceToken);
        assertEquals(PushChannel.XIAO_MI, info.pushChannel);
    }

    @Test
    public void aVendorMessageBecomesANotificationAndIsReportedArrived() throws Exception {
        LocalServer.start();
        useXiaoMi();
        // as the XiaoMi service hands a pass-through message to the manifest's receiver
        Intent message = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("content", "{\"id\":\"m1\",\"title\":\"New looks\",\"desc\":\"Five to try\","
                        + "\"sdk_uri\":\"mtpushsdk://x?task_type=1\",\"uri\":\"makeup://tryon\"}");
        app.sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, notifications().size());
        assertEquals("New looks", shadowOf(notifications().get(0)).getContentTitle().toString());
        waitFor("the arrival report", () -> posted("push.ack", "task_id", "m1") != null);
        assertEquals("mi-token", posted("push.ack", "task_id", "m1").get("device_token").getAsString());
    }

    /** The app started from the launcher takes the server's channel; a message of its vendor then shows. */
    @Test
    @Config(application = MakeupApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPushDeliveredAfterTheAppsStartShowsItsNotification() {
        LocalServer.start();
        assertNotNull(new AppDriver().launch(MakeupMainActivity.class, 20000));
        assertTrue(AppDriver.idleUntil(() -> MeituPush.getPushChannel(app) == PushChannel.XIAO_MI, 10000));
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("content", "{\"id\":\"m9\",\"title\":\"New looks\",\"sdk_uri\":\"mtpushsdk://x\"}"));
        assertTrue(AppDriver.idleUntil(() -> notifications().size() == 1, 5000));
        assertEquals("New looks", shadowOf(notifications().get(0)).getContentTitle().toString());
    }

    /**
     * With the app on home, a pushed link to the material centre is tapped in its notification: the centre opens over
     * home, and stays.
     */
    @Test
    @Config(application = MakeupApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPushedLinkTappedWhileTheAppRunsOpensTheMaterialCentre() throws Exception {
        LocalServer.start();
        AppDriver driver = new AppDriver();
        assertNotNull(driver.launch(MakeupMainActivity.class, 20000));
        assertTrue(AppDriver.idleUntil(() -> MeituPush.getPushChannel(app) == PushChannel.XIAO_MI, 10000));
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("content", "{\"id\":\"m11\",\"title\":\"New looks\",\"sdk_uri\":\"mtpushsdk://x\","
                        + "\"uri\":\"makeup://materialcenter\"}"));
        assertTrue(AppDriver.idleUntil(() -> notifications().size() == 1, 5000));

        notifications().get(0).contentIntent.send();
        assertNotNull(driver.runUntilOnTop(MaterialCenterActivity.class, 20000));
        // Nothing the app asked for on the way takes its place.
        assertNull(driver.runUntilOnTop(MakeupMainActivity.class, 3000));
    }

    @Test
    public void onlyNewMessagesOfTheKitsSchemaOnTheCurrentChannelAreDelivered() {
        useXiaoMi();
        String payload = "{\"id\":\"m2\",\"title\":\"Hi\",\"sdk_uri\":\"mtpushsdk://x\"}";
        // another channel's unclicked message is not for this device's channel
        PushKitHelper.sendPayloadBroadcast(app, payload, PushChannel.FCM.getPushChannelId(), false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications().size());

        PushKitHelper.sendPayloadBroadcast(app, payload, PushChannel.XIAO_MI.getPushChannelId(), false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
        // the same message id again is a duplicate, even clicked
        PushKitHelper.sendPayloadBroadcast(app, payload, PushChannel.XIAO_MI.getPushChannelId(), true, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // not the kit's schema
        PushKitHelper.sendPayloadBroadcast(app, "{\"id\":\"m3\",\"title\":\"Hi\",\"sdk_uri\":\"http://x\"}",
                PushChannel.XIAO_MI.getPushChannelId(), false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());

        // a launch intent is a manufacturer's click only with a payload and a manufacturer token
        assertFalse(MeituPush.handleIntent(app, null));
        assertFalse(MeituPush.handleIntent(app, new Intent()));
        assertFalse(MeituPush.handleIntent(app, new Intent().putExtra("payload", payload)));
    }

    @Test
    public void aLocaleChangeUploadsTheKeptTokenAgainOnceTheKitIsStarted() throws Exception {
        LocalServer.start();
        useXiaoMi();
        // before initAsync has stored the client's channels the kit ignores its broadcasts
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertNull(posted("push.tokens", "device_token", "mi-token"));

        PushConfig.getInstance().setChannelArray(app, "[4,2]");
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the token upload", () -> posted("push.tokens", "device_token", "mi-token") != null);
        assertEquals("2", posted("push.tokens", "device_token", "mi-token").get("channel").getAsString());
    }

    @Test
    public void aPushThatLaunchesTheAppOpensItsLinkAsAClick() throws Exception {
        LocalServer.start();
        PushConfig.getInstance().setSingleChannel(app, PushChannel.HUA_WEI.getPushChannelId());
        PushConfig.getInstance().saveTokenInfo(app, new TokenInfo(PushChannel.HUA_WEI, "hw-token"));
        Intent launch = new Intent(app, LauncherSplashActivity.class).putExtra("payload",
                "{\"id\":\"m7\",\"title\":\"Launch\",\"sdk_uri\":\"mtpushsdk://x\",\"uri\":\"makeup://feedback\"}");
        Robolectric.buildActivity(LauncherSplashActivity.class, launch).create();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MakeupStartupActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("makeup://feedback", opened.getDataString());
        assertTrue(opened.getBooleanExtra("PARAM_FROM_OUTER_PUSH", false));
        // the app's receiver reports the click
        waitFor("the click report", () -> posted("push.clicked", "task_id", "m7") != null);
        assertEquals("hw-token", posted("push.clicked", "task_id", "m7").get("device_token").getAsString());
    }
}
