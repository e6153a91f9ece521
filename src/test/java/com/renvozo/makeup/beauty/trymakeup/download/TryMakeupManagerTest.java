package com.renvozo.makeup.beauty.trymakeup.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.makeup.beauty.trymakeup.bean.TryMakeupBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.LocalServer;

/**
 * The try-makeup switch at start (the startup task calls TryMakeupManager.fetchShowFlag): the
 * server's switch turns the feature on, the home data is pulled and cached, and the switch event
 * is posted.
 */
@RunWith(RobolectricTestRunner.class)
public class TryMakeupManagerTest {

    public static class Events {
        final CountDownLatch switched = new CountDownLatch(1);

        @Subscribe
        public void onEvent(TryMakeupBean event) {
            switched.countDown();
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        LocalServer.stop();
    }

    @Test
    public void theServersSwitchTurnsTryMakeupOnAndCachesItsHome() throws Exception {
        LocalServer.start();
        assertFalse(TryMakeupManager.getShowFlag());

        TryMakeupManager.fetchShowFlag(false);

        assertTrue(events.switched.await(10, TimeUnit.SECONDS));
        assertTrue(TryMakeupManager.getShowFlag());
        // The home pull runs after the switch; its products land in the cache, then its time is kept.
        for (int i = 0; i < 1500 && TryMakeupManager.getLastPullTime() == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(10, TryMakeupManager.loadCachedMainBean().getAll().size());
        assertEquals(3, TryMakeupManager.loadCachedMainBean().getBrand().size());
    }
}
