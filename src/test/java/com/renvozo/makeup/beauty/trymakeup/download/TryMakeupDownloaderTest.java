package com.renvozo.makeup.beauty.trymakeup.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.DaoTestSupport;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.beauty.trymakeup.event.ProductDeletedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.LocalServer;

/**
 * The error path of a product download (the try buttons' ProductLoadController hands products to
 * TryMakeupDownloader): a product the server no longer has is dropped from the device, its removal is
 * posted, and the caller hears "no longer available".
 */
@RunWith(RobolectricTestRunner.class)
public class TryMakeupDownloaderTest {

    public static class Events {
        volatile long deleted = -1;

        @Subscribe
        public void onEvent(ProductDeletedEvent event) {
            deleted = event.getProductId();
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        DaoTestSupport.dropSession();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        LocalServer.stop();
    }

    @Test
    public void aProductTheServerNoLongerHasIsDroppedAndReported() throws Exception {
        LocalServer.start();
        Product gone = new Product();
        gone.setId(99L);
        gone.setCategory_id("1");
        gone.setName("Old lipstick");
        ProductRepository.insertOrReplace(gone);

        final CountDownLatch failed = new CountDownLatch(1);
        final Object[] failure = new Object[2];
        TryMakeupDownloader.getInstance().loadProduct(gone, new ProductDownloadListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                failure[0] = errorCode;
                failure[1] = errorMessage;
                failed.countDown();
            }

            @Override
            public void onDownloading() {
            }
        });

        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertEquals(400, failure[0]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.product_off), failure[1]);
        assertEquals(99L, events.deleted);
        assertNull(ProductRepository.getProductById(99L));
    }
}
