package com.renvozo.makeup.push.innerpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.makeup.settings.MakeupPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.LocalServer;

/**
 * The in-app push round: the config of the data server is fetched, its switches are stored, and
 * the first push not shown yet is handed to the listener; a shown push is not offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManager2Test {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PushManager2.reset();
        LocalServer.stop();
    }

    private static class Listener implements PushManager2.PushListener {
        final CountDownLatch done = new CountDownLatch(1);
        PushData push;
        boolean noPush;

        @Override
        public void onPrepared() {
        }

        @Override
        public void onPushData(PushData pd) {
            push = pd;
        }

        @Override
        public void onUpdateData(PushData pd) {
        }

        @Override
        public void onShareData(JSONObject sharedata) {
        }

        @Override
        public void onResponse(String response) {
        }

        @Override
        public void onNoPush() {
            noPush = true;
            done.countDown();
        }

        @Override
        public void onPopupData(PushData pd) {
        }

        @Override
        public void onDismiss() {
            done.countDown();
        }
    }

    private Listener round() throws InterruptedException {
        Listener listener = new Listener();
        PushManager2.setLastPushTime(app, 0);
        PushManager2.startPush(app, listener, false);
        // The round ends with onNoPush/onDismiss, or with the push handed over.
        for (int i = 0; i < 250 && listener.push == null && listener.done.getCount() > 0; i++) {
            Thread.sleep(20);
        }
        return listener;
    }

    @Test
    public void theFirstNewPushOfTheServerIsHandedOver() throws Exception {
        LocalServer.start();
        Listener listener = round();
        assertNotNull(listener.push);
        assertEquals(501, listener.push.id);
        assertEquals("makeup://tryon", listener.push.url);
        // The switches of the same answer are stored.
        assertTrue(MakeupPreferences.isUploadSwitch());

        // Once shown it is not shown again; 502 is for test builds only (istest=1), so none is left.
        PushManager2.recordPushedData(app, listener.push);
        PushManager2.reset();
        Listener second = round();
        assertTrue(second.done.await(5, TimeUnit.SECONDS));
        assertTrue(second.push == null);
        assertTrue(second.noPush);
    }

    @Test
    public void aRoundWithinTheIntervalDoesNothing() {
        PushManager2.saveCurrentPushTime(app);
        Listener listener = new Listener();
        PushManager2.startPush(app, listener, false);
        assertEquals(1, listener.done.getCount());
        assertTrue(listener.push == null);
    }

    @Test
    public void withoutTheServerThereIsNoPush() throws Exception {
        Listener listener = round();
        assertTrue(listener.done.await(5, TimeUnit.SECONDS));
        assertTrue(listener.noPush);
    }
}
