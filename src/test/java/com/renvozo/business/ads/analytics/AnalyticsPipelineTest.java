package com.renvozo.business.ads.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvozo.business.ads.analytics.common.DiskCache;
import com.renvozo.business.ads.analytics.common.entities.bigdata.PVEntity;
import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.report.ReportCollector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import server.AdnetHandlers;
import server.Data;
import server.LocalServer;

/**
 * The ad SDK's init starts the analytics dispatcher, and the records the SDK
 * collects go to the report endpoint of the ad server: server records one by one as msgpack maps,
 * big-data records (page views, impressions, clicks ...) Avro-encoded in batches that go only on
 * Wi-Fi or 4G; a server record that can't be sent waits on disk for the next batch.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsPipelineTest {
    private Application app;

    @Before
    public void setUp() {
        LocalServer server = LocalServer.start();
        AdnetHandlers.register(server);
        Data.posted("ads/report").size();
        app = AdSdkTestSupport.startAdSdk();
    }

    private void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifiInfo : mobile);
    }

    private static List<JsonObject> posted(String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (Data.class) {
            for (JsonElement e : Data.posted("ads/report")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(field) && (value == null || value.equals(o.get(field).getAsString()))) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** Lets the report thread run what is due after the given time. */
    private static void advance(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static void collectPv(String pageId) {
        PVEntity pv = new PVEntity();
        pv.page_type = "1";
        pv.page_id = pageId;
        ReportCollector.collectPv(pv);
    }

    private static List<String> avroRecordsWith(String text) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : posted("avro", null)) {
            String record = new String(Base64.getDecoder().decode(o.get("avro").getAsString()), StandardCharsets.ISO_8859_1);
            if (record.contains(text)) {
                out.add(record);
            }
        }
        return out;
    }

    @Test
    public void sdkInitStartsDispatcherAndServerRecordReachesReportEndpoint() {
        assertNotNull(AnalyticsDispatcher.getContext());

        DataManager.SettingsManager.fetchSettingOnly();

        assertTrue(AdSdkTestSupport.idleUntil(() -> !posted("ad_action", "setting").isEmpty(), 10000));
        JsonObject setting = posted("ad_action", "setting").get(0);
        assertTrue(setting.has("error_code"));
        assertEquals("android", setting.get("os_type").getAsString());
        assertTrue(setting.has("log_id"));
        assertTrue(setting.has("client_use_time"));
    }

    @Test
    public void pageViewsGoInAvroBatchOnWifi() {
        collectPv("adnet_batch_page");
        collectPv("adnet_batch_page_2");

        assertTrue(AdSdkTestSupport.idleUntil(() -> {
            advance(Duration.ofSeconds(61));
            return !avroRecordsWith("adnet_batch_page").isEmpty();
        }, 10000));
        String record = avroRecordsWith("adnet_batch_page").get(0);
        assertTrue(record.contains("pv"));
        assertTrue(record.contains("android"));
    }

    @Test
    public void batchWaitsForWifiOr4g() {
        wifi(false);
        // A batch the start took on the phone's Wi-Fi still goes when its minute is up.
        advance(Duration.ofSeconds(61));
        AdSdkTestSupport.idleUntil(() -> false, 1000);
        collectPv("adnet_3g_page");
        collectPv("adnet_3g_page_2");
        advance(Duration.ofSeconds(61));
        AdSdkTestSupport.idleUntil(() -> false, 1000);
        assertTrue(avroRecordsWith("adnet_3g_page").isEmpty());

        wifi(true);
        collectPv("adnet_3g_page_3");

        assertTrue(AdSdkTestSupport.idleUntil(() -> {
            advance(Duration.ofSeconds(61));
            return !avroRecordsWith("adnet_3g_page").isEmpty();
        }, 10000));
    }

    @Test
    public void unsentServerRecordIsKeptOnDiskAndSentWithTheNextBatch() throws Exception {
        File cacheDir = app.getCacheDir();
        // Records are files; the image loader's folder may come up in the cache beside them later.
        File[] before = cacheDir.listFiles(File::isFile);
        int filesBefore = before == null ? 0 : before.length;
        LocalServer.stop();
        try {
            DataManager.SettingsManager.fetchSettingOnly();
            assertTrue(AdSdkTestSupport.idleUntil(() -> {
                File[] files = cacheDir.listFiles(File::isFile);
                return files != null && files.length > filesBefore;
            }, 10000));
        } finally {
            AdnetHandlers.register(LocalServer.start());
        }
        assertTrue(posted("ad_action", "setting").isEmpty());
        collectPv("adnet_after_failure");

        assertTrue(AdSdkTestSupport.idleUntil(() -> {
            // the batch takes records older than the report interval
            for (File f : cacheDir.listFiles()) {
                f.setLastModified(System.currentTimeMillis() - Duration.ofMinutes(DiskCache.reportInterval + 2).toMillis());
            }
            advance(Duration.ofSeconds(61));
            return !posted("ad_action", "setting").isEmpty();
        }, 10000));
        assertEquals(1, posted("ad_action", "setting").size());
    }
}
