package com.renvozo.business.ads.core.data.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.agent.LoadCallback;
import com.renvozo.business.ads.core.agent.LoadTask;
import com.renvozo.business.ads.core.data.AdIndexInfoDBManager;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.data.net.task.PreloadTask;
import com.renvozo.business.ads.core.data.listener.StatusListener;
import com.renvozo.business.ads.core.utils.TimeUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.LocalServer;

/**
 * The ad requests answered by the ad server, as the load session sends them (LoadTask, on
 * a worker thread), and the preload that stores the coming ads' index.
 */
@RunWith(RobolectricTestRunner.class)
public class AdServerRequestsTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @After
    public void restoreDataSet() {
        AdSdkTestSupport.useShippedDataSet();
    }

    private static LoadBean load(int position) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("position", String.valueOf(position));
        params.put("load_type", "1");
        params.put("ad_join_id", "join-" + position);
        final LoadBean[] answer = new LoadBean[1];
        final int[] error = {0};
        final CountDownLatch done = new CountDownLatch(1);
        final LoadTask task = new LoadTask(params, new LoadCallback() {
            @Override
            public void onResponse(LoadBean loadBean) {
                answer[0] = loadBean;
                done.countDown();
            }

            @Override
            public void onError(int errorCode, Exception exception) {
                error[0] = errorCode;
                done.countDown();
            }
        });
        Thread worker = new Thread(task::executeNoCallback);
        worker.start();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(0, error[0]);
        return answer[0];
    }

    @Test
    public void aScheduledPositionGetsItsOwnBrandAd() throws Exception {
        AdSdkTestSupport.startAdSdk();
        LoadBean bean = load(AdSdkTestSupport.STARTUP_POSITION);
        assertEquals(1, bean.ad_sale_type);
        assertEquals("1001", bean.ad_id);
        assertEquals("join-1", bean.ad_join_id);
        assertEquals(TimeUtils.getCurrentDate().replace("-", ""), bean.date);
        assertEquals("2001", bean.ad_data_infos.get(0).ad_idea_id);
        assertEquals(3, bean.ad_data_infos.get(0).ad_data.ad_imp_type);
        assertTrue(bean.ad_data_infos.get(0).ad_data.cache_expires > TimeUtils.getCurrentTime());
        assertEquals("join-1", bean.ad_data_infos.get(0).ad_data.report_info.ad_join_id);
        assertEquals(1, bean.ad_data_infos.get(0).ad_data.urlTotal());
    }

    @Test
    public void aPositionWithNoScheduleGetsNoAd() throws Exception {
        AdSdkTestSupport.startAdSdk();
        LoadBean bean = load(3);
        assertEquals(0, bean.ad_sale_type);
        assertNull(bean.ad_data_infos);
        AdSdkTestSupport.useEmptyDataSet();
        assertEquals(0, load(AdSdkTestSupport.STARTUP_POSITION).ad_sale_type);
    }

    @Test
    public void thePreloadStoresTheIndexOfTheComingAds() throws Exception {
        AdSdkTestSupport.startAdSdk();
        final boolean[] ok = new boolean[1];
        new PreloadTask(new StatusListener() {
            @Override
            public void onSuccess(int resultCode, String cache) {
                ok[0] = true;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        }).executeAsyncNoCallback();
        assertTrue(AdSdkTestSupport.idleUntil(() -> ok[0], 10000));
        assertNotNull(AdIndexInfoDBManager.getAdIndexInfo(AdSdkTestSupport.STARTUP_POSITION, TimeUtils.getCurrentDate(),
                "1001", "2001"));
    }
}
