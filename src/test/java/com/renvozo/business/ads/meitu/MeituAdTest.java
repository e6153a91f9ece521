package com.renvozo.business.ads.meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvozo.business.ads.CpmTestSupport;
import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.callback.TimerCallback;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.net.download.AsyncCacheListener;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.dsp.factory.DspFactoryImpl;
import com.renvozo.business.ads.meitu.ui.activity.WebViewActivity;
import com.renvozo.business.ads.meitu.ui.widget.MtbAdSingleMediaViewGroup;
import com.renvozo.makeup.R;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.Data;

/**
 * Job 2 of issue 9: an own-brand ad of the ad server's data set rendered by the Meitu DSP the way
 * core hands it an ad (DspRender with the ad data): AdCreator picks the generator by the ad's
 * impression type and the request's launch type, the elements of render_info become views, and a
 * tap on an element opens its link by type (here an H5 page in the ad web page).
 */
@RunWith(RobolectricTestRunner.class)
public class MeituAdTest {
    private static final String MEITU = "com.renvozo.business.ads.meitu.Meitu";
    private static final String H5_LINK = "mtcommand://openlink?type=1&page_id=adnet_promo"
            + "&web_url=http%3A%2F%2Fwww.adportal.example%2Fpromo&event_id=adnet_event";
    private CpmTestSupport host;
    private final List<String> timer = new ArrayList<>();

    @Before
    public void setUp() {
        host = new CpmTestSupport();
    }

    /** The first own-brand ad of the ad server's data set, its material cached as the load caches it. */
    private AdsInfoBean serverAd(int impType, String link) {
        JsonObject data = Data.array("ads/ads.json").get(0).getAsJsonObject().getAsJsonObject("ad_data").deepCopy();
        data.addProperty("ad_imp_type", impType);
        if (link != null) {
            data.getAsJsonObject("render_info").getAsJsonArray("elements").get(0).getAsJsonObject()
                    .addProperty("link_instructions", link);
        }
        AdsInfoBean ad = new Gson().fromJson(data, AdsInfoBean.class);
        final boolean[] cached = new boolean[1];
        DataManager.NetRequests.requestByUrls(Collections.singletonList(ad.render_info.elements.get(0).resource), false,
                new AsyncCacheListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String url, int total) {
                        cached[0] = true;
                    }

                    @Override
                    public void onError(int errorCode, CharSequence message) {
                    }
                });
        assertTrue(AdSdkTestSupport.idleUntil(() -> cached[0], 10000));
        return ad;
    }

    private void render(AdsInfoBean ad, int launchType) {
        KitRequest request = new KitRequest.RequestBuilder().withPosition(2).withPageId("home_page").build();
        request.setLaunchType(launchType);
        AdDataInfosBean infos = new AdDataInfosBean();
        infos.ad_data = ad;
        infos.ad_idea_id = "2001";
        AdLoadParams params = new AdLoadParams();
        params.setPositionId(2);
        DspRender render = new DspRender.Builder().setLayout(host.layout).setViewRequest(request)
                .setLoadParams(params).setDataInfos(infos).setDsp("meitu").build();
        Dsp meitu = DspFactoryImpl.create().buildDsp(MEITU);
        meitu.buildRequest(2, "home_page", null);
        meitu.render(render, new TimerCallback() {
            @Override
            public void onStart() {
                timer.add("failed");
            }

            @Override
            public void onDelay(long duration) {
                timer.add("shown");
            }

            @Override
            public void onStop() {
                timer.add("finished");
            }
        });
        AdSdkTestSupport.idleUntil(() -> timer.contains("finished"), 10000);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void interstitialShowsElementsAndTapOpensH5Page() {
        render(serverAd(1, H5_LINK), 1);

        assertEquals(CpmTestSupport.dump(host.layout), "shown", timer.get(0));
        assertNotNull(host.layout.findViewById(R.id.mtb_interstitial_img_close_button));
        MtbAdSingleMediaViewGroup content = CpmTestSupport.find(host.layout, MtbAdSingleMediaViewGroup.class);
        assertNotNull(content);
        ImageView image = CpmTestSupport.findShownImage(content);
        assertNotNull(CpmTestSupport.dump(host.layout), image);

        tap(image);

        Intent opened = shadowOf(host.activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://www.adportal.example/promo", opened.getStringExtra("open_url"));
        assertEquals("adnet_promo", opened.getStringExtra("page_id"));
        assertEquals("adnet_event", opened.getStringExtra("event_id"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        AdSdkTestSupport.idle();
        assertNotNull(page.findViewById(R.id.common_webview));
        assertTrue(page.findViewById(R.id.common_webview) instanceof CommonWebView);
        assertNotNull(page.findViewById(R.id.tv_toolbar_title));
    }

    @Test
    public void adWithoutKnownImpressionTypeIsNotRendered() {
        render(serverAd(0, null), 0);
        assertEquals(0, host.layout.getChildCount());
    }
}
