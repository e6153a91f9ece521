package com.renvozo.makeup.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.push.token.PushTokenStore;
import com.renvozo.makeup.startup.activity.MakeupStartupActivity;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Data;
import server.LocalServer;

/**
 * The app's push receiver, as the push kit calls it: a new token is sent to the app's server and
 * kept once the server accepts it, a pushed message becomes a notification, and a clicked push opens
 * its link through the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The token comes a while after the last tap of any screen (onReceiveToken skips tokens within 2 s of it). */
    private static void tokenArrivesLater() {
        AppDriver.idleUntil(() -> false, 2100);
    }

    @Test
    public void aNewTokenIsSentToTheServerAndKept() throws Exception {
        LocalServer.start();
        tokenArrivesLater();
        new PushReceiver().onReceiveToken(app, "cid-new", PushChannel.MT_PUSH);
        // The two are stored one after the other on the request thread.
        for (int i = 0; i < 250 && !("cid-new".equals(PushTokenStore.getClientId(app))
                && "cid-new".equals(PushTokenStore.getReceivedClientId(app))); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("cid-new", PushTokenStore.getClientId(app));
        assertEquals("cid-new", PushTokenStore.getReceivedClientId(app));
        synchronized (Data.class) {
            com.google.gson.JsonArray tokens = Data.posted("share.push.tokens");
            assertEquals("cid-new", tokens.get(tokens.size() - 1).getAsJsonObject().get("new_token").getAsString());
        }
    }

    @Test
    public void theSameTokenIsSentAgainWhenTheLanguageOrVersionChanged() throws Exception {
        LocalServer.start();
        PushTokenStore.setReceivedClientId(app, "cid-same");
        PushTokenStore.setKeyPrefix("stale_1");
        tokenArrivesLater();
        new PushReceiver().onReceiveToken(app, "cid-same", PushChannel.MT_PUSH);
        for (int i = 0; i < 250 && "stale_1".equals(PushTokenStore.getKeyPrefix()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotEquals("stale_1", PushTokenStore.getKeyPrefix());
        assertEquals("cid-same", PushTokenStore.getClientId(app));
    }

    @Test
    public void aTokenTheServerRefusesIsNotKept() throws Exception {
        // No server: the update fails and nothing is stored.
        tokenArrivesLater();
        new PushReceiver().onReceiveToken(app, "cid-lost", PushChannel.MT_PUSH);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PushTokenStore.getClientId(app));
    }

    private static PushInfo push(String uri) {
        PushInfo info = new PushInfo();
        info.id = "77";
        info.title = "New looks";
        info.desc = "Five new looks to try";
        info.uri = uri;
        return info;
    }

    @Test
    public void aPushedMessageIsShownAsANotification() {
        new PushReceiver().onPush(app, push("makeup://materialcenter"), PushChannel.MT_PUSH);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aClickedPushOpensItsLinkThroughTheStartScreen() {
        new PushReceiver().onClickedPush(app, push("makeup://feedback"), PushChannel.MT_PUSH);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MakeupStartupActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("makeup://feedback", started.getDataString());
        assertTrue(started.getBooleanExtra("PARAM_FROM_OUTER_PUSH", false));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
