package com.renvozo.business.ads.core.data.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.agent.AdLoadSession;
import com.renvozo.business.ads.core.data.AdDBManager;
import com.renvozo.business.ads.core.data.AdDataDBManager;
import com.renvozo.business.ads.core.data.AdIndexInfoDBManager;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.AdIndexInfoDB;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.cache.disk.ImageLoadListeners;
import com.renvozo.business.ads.core.data.net.download.AsyncCacheListener;
import com.renvozo.business.ads.core.utils.TimeUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import server.LocalServer;

/**
 * The next ad of a position is loaded after a display (load2): its material is downloaded
 * into the LRU disk cache, the ad and its index go into the local ad database (BusinessDB.db), and
 * the cached image is shown from there.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialCacheTest {
    private static final String IMAGE = "http://cdn.example/ads/brand_splash_2001.png";

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void theNextAdIsCachedAndStoredThenShownFromTheCache() {
        AdSdkTestSupport.startAdSdk();

        AdLoadSession.loadAdForPosition(AdSdkTestSupport.STARTUP_POSITION, false);

        assertTrue(AdSdkTestSupport.idleUntil(() -> AdDataDBManager.getAdDataByKey("2001") != null
                && DataManager.ImageCacheHelper.hasCachedFile(IMAGE), 15000));
        List<AdIndexInfoDB> index = AdIndexInfoDBManager.getAdIndexInfoByPosition(AdSdkTestSupport.STARTUP_POSITION,
                TimeUtils.getCurrentDate());
        assertEquals(1, index.size());
        assertEquals("1001", index.get(0).getAdId());
        assertEquals("2001", index.get(0).getAdIdeaId());
        assertTrue(AdDBManager.inShowTime(index.get(0)));
        AdDataInfosBean stored = AdDBManager.getS2sData("2001");
        assertNotNull(stored);
        assertEquals(IMAGE, stored.ad_data.render_info.elements.get(0).resource);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        final Drawable[] loaded = new Drawable[1];
        assertTrue(DataManager.ImageCacheHelper.loadImage(view, IMAGE, false, false, new ImageLoadListeners.ImageLoadListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                loaded[0] = drawable;
            }

            @Override
            public void onFailure(Throwable e, String url) {
            }
        }));
        assertTrue(AdSdkTestSupport.idleUntil(() -> loaded[0] != null, 10000));
        assertEquals(720, loaded[0].getIntrinsicWidth());
    }

    @Test
    public void anUncachedImageIsReportedAndNotShown() {
        AdSdkTestSupport.startAdSdk();
        String url = "http://cdn.example/ads/never_downloaded.png";
        assertFalse(DataManager.ImageCacheHelper.hasCachedFile(url));
        final String[] failed = new String[1];
        boolean shown = DataManager.ImageCacheHelper.loadImage(new ImageView(Robolectric.buildActivity(Activity.class).get()),
                url, false, false, new ImageLoadListeners.ImageLoadCallback() {
                    @Override
                    public void onFailure(Throwable e, String u) {
                        failed[0] = u;
                    }
                });
        assertFalse(shown);
        assertEquals(url, failed[0]);
    }

    @Test
    public void everyRequestForAMaterialBeingDownloadedHearsItsEnd() {
        AdSdkTestSupport.startAdSdk();
        String url = "http://cdn.example/ads/brand_banner_2002.png";
        assertFalse(DataManager.ImageCacheHelper.hasCachedFile(url));
        final AtomicInteger completed = new AtomicInteger();
        // The first request downloads the material; the two that follow wait for that download.
        for (int i = 0; i < 3; i++) {
            DataManager.NetRequests.requestByUrl(url, false, new AsyncCacheListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(String u, int total) {
                    completed.incrementAndGet();
                }

                @Override
                public void onError(int errorCode, CharSequence message) {
                }
            });
        }
        assertTrue(AdSdkTestSupport.idleUntil(() -> completed.get() == 3, 10000));
        assertTrue(DataManager.ImageCacheHelper.hasCachedFile(url));
    }
}
