package com.renvozo.business.ads.meitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvozo.business.ads.CpmTestSupport;
import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.callback.TimerCallback;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.dsp.factory.DspFactoryImpl;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.ui.activity.NativeActivity;
import com.renvozo.business.ads.meitu.ui.activity.WebViewActivity;
import com.renvozo.business.ads.meitu.ui.widget.MtbAdSingleMediaViewGroup;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.webview.core.CommonWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Data;
import server.LocalServer;

/**
 * Own-brand ads. The home screen's ad container (ad_config_id home_top_banner)
 * loads the banner of the ad server's data set and the Meitu DSP renders it through AdCreator (the
 * generator follows the ad's impression type and the request's launch type) from the elements of
 * render_info; a tap on an element opens its link by type: an H5 page in the ad web page (its
 * first page is the H5 impression; phone and app links leave the page), or a native page that loads
 * its ad from the page url. (The interstitial generators need a request launch type that nothing in
 * the app sets.)
 */
@RunWith(RobolectricTestRunner.class)
public class MeituAdTest {
    private static final String MEITU = "com.renvozo.business.ads.meitu.Meitu";
    /** The landing page of the data set's home banner ad. */
    private static final String LANDING = "http://cdn.example/ads/brand_banner_2002.html";
    private CpmTestSupport host;
    private final List<String> timer = new ArrayList<>();

    @After
    public void restoreDataSet() {
        AdSdkTestSupport.useShippedDataSet();
    }

    /**
     * Points the server at the shipped data set with the home banner's (second ad's) first element
     * linking to the given link.
     */
    private static void useBannerLinking(String link) {
        try {
            File shipped = server.Data.dir();
            File dir = Files.createTempDirectory("adnet-data").toFile();
            for (File f : shipped.listFiles()) {
                if (!f.getName().equals("ads")) {
                    Files.createSymbolicLink(new File(dir, f.getName()).toPath(), f.toPath());
                }
            }
            File ads = new File(dir, "ads");
            ads.mkdirs();
            for (File f : new File(shipped, "ads").listFiles()) {
                Files.copy(f.toPath(), new File(ads, f.getName()).toPath());
            }
            com.google.gson.JsonArray all = Data.array("ads/ads.json");
            all.get(1).getAsJsonObject().getAsJsonObject("ad_data").getAsJsonObject("render_info")
                    .getAsJsonArray("elements").get(0).getAsJsonObject().addProperty("link_instructions", link);
            Files.write(new File(ads, "ads.json").toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
            System.setProperty("localserver.data", dir.getPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the own-brand ad's image to show in the layout, and returns it. */
    private static ImageView shownAdImage(View layout) {
        assertTrue(CpmTestSupport.dump(layout), AdSdkTestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            MtbAdSingleMediaViewGroup content = CpmTestSupport.find(layout, MtbAdSingleMediaViewGroup.class);
            return content != null && CpmTestSupport.findShownImage(content) != null;
        }, 15000));
        return CpmTestSupport.findShownImage(CpmTestSupport.find(layout, MtbAdSingleMediaViewGroup.class));
    }

    /** The home screen's banner container, refreshed as the home screen refreshes it. */
    private MtbBaseLayout homeBanner() {
        host = new CpmTestSupport();
        MtbBaseLayout layout = new MtbBaseLayout(host.activity);
        layout.setAdConfigId("home_top_banner");
        host.activity.setContentView(layout, new FrameLayout.LayoutParams(720, 1280));
        layout.refresh();
        return layout;
    }

    /**
     * From the app's start: the home screen's banner shows the data set's banner ad (1002), and a
     * tap on it is reported as a click and opens its landing page. Real bitmaps: home samples the
     * banner's colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeBannerShowsTheAdAndATapOpensItsH5Page() {
        LocalServer.start();
        AdSdkTestSupport.startAdSdk();
        AppDriver driver = new AppDriver();
        MtbBaseLayout layout = driver.launch(MakeupMainActivity.class, 20000).findViewById(R.id.home_top_banner);

        tap(shownAdImage(layout));

        assertTrue(CpmTestSupport.reported("click", AdSdkTestSupport.IN_PAGE_IDEA));
        Intent opened = AppDriver.awaitStart(WebViewActivity.class, 5000);
        assertNotNull(CpmTestSupport.dump(layout), opened);
        assertEquals(LANDING, opened.getStringExtra("open_url"));
        assertEquals("brand_banner_2002", opened.getStringExtra("page_id"));
        assertEquals("brand_banner_2002_click", opened.getStringExtra("event_id"));

        WebViewActivity page = (WebViewActivity) driver.start(driver.nextStartedIntent());
        CommonWebView web = (CommonWebView) page.findViewById(R.id.common_webview);
        assertNotNull(page.findViewById(R.id.tv_toolbar_title));
        assertEquals(LANDING, shadowOf(web.getView()).getLastLoadedUrl());

        // The first page loaded (the engine, which Robolectric doesn't run, is told it finished)
        // is the ad's H5 impression.
        WebViewClient engine = shadowOf(web.getView()).getWebViewClient();
        engine.onPageFinished(web.getView(), LANDING);
        assertTrue(CpmTestSupport.reported(opened.getStringExtra("ad_position_id") + "_"
                + opened.getStringExtra("idea_id") + "_brand_banner_2002_click"));

        // A phone link on the page goes to the dialer.
        assertTrue(engine.shouldOverrideUrlLoading(web.getView(), "tel:5550100"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());

        // A link to an app asks first, naming the app that opens it, and goes on when confirmed.
        Uri appLink = Uri.parse("adnetapp://promo/1");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.adnetapp";
        app.activityInfo.name = "com.example.adnetapp.Main";
        app.nonLocalizedLabel = "Adnet App";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, appLink), app);
        assertTrue(engine.shouldOverrideUrlLoading(web.getView(), appLink.toString()));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(((TextView) ask.findViewById(R.id.mtb_webview_dialog_title)).getText().toString().contains("Adnet App"));
        assertNull(shadowOf(page).peekNextStartedActivity());
        ask.findViewById(R.id.mtb_webview_dialog_ok).performClick();
        assertEquals(appLink, shadowOf(page).getNextStartedActivity().getData());
    }

    /** The home banner ad's H5 page, opened as a tap on the ad opens it. */
    private static WebViewActivity openAdPage() {
        LocalServer.start();
        AdSdkTestSupport.startAdSdk();
        AppDriver driver = new AppDriver();
        WebViewActivity.launch(AppDriver.app(), LANDING, "brand_banner_2002", "2", AdSdkTestSupport.IN_PAGE_IDEA,
                "brand_banner_2002_click", "1002");
        return (WebViewActivity) driver.start(driver.nextStartedIntent());
    }

    /** On the ad's H5 page, a second link to an app asks again and, confirmed, opens that link. */
    @Test
    public void aSecondAppLinkOnTheAdPageOpensThatLink() {
        WebViewActivity page = openAdPage();
        CommonWebView web = (CommonWebView) page.findViewById(R.id.common_webview);
        WebViewClient engine = shadowOf(web.getView()).getWebViewClient();
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.adnetapp";
        app.activityInfo.name = "com.example.adnetapp.Main";
        for (String link : new String[]{"adnetapp://promo/1", "adnetapp://promo/2"}) {
            shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), app);
            assertTrue(engine.shouldOverrideUrlLoading(web.getView(), link));
            ShadowDialog.getLatestDialog().findViewById(R.id.mtb_webview_dialog_ok).performClick();
            assertEquals(Uri.parse(link), shadowOf(page).getNextStartedActivity().getData());
        }
    }

    /** A synchronous POST of the ad's H5 page goes out as a POST with the page's form data. */
    @Test
    public void aPostRequestOfTheAdPageSendsItsFormData() {
        WebViewActivity page = openAdPage();
        WebView view = ((CommonWebView) page.findViewById(R.id.common_webview)).getView();

        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mtcommand://httpPostRequest?handler=5"));
        assertTrue(AppDriver.answerPrompt(view, LANDING,
                "{\"url\":\"https://api.app.example/suggest/submit\",\"params\":{\"content\":\"Too pink\"}}"));

        assertTrue(AppDriver.idleUntil(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:MTJs.postMessage({handler: 5"), 10000));
        String answer = shadowOf(view).getLastLoadedUrl();
        assertTrue(answer, answer.contains("Too pink"));
    }

    @Test
    public void aNativePageLinkOpensTheNativePageWithTheAdItLoads() {
        // The page's ads come from the ad server's load endpoint, for the position of the tapped ad.
        useBannerLinking("mtcommand://openlink?type=5&page_id=adnet_native&page_title=Adnet%20picks"
                + "&page_url=http%3A%2F%2Fapi.adhost.example%2Fapi%2Fcamera%2Fbeauty2%2Fget_ads.php");
        MtbBaseLayout layout = homeBanner();

        tap(shownAdImage(layout));

        Intent opened = shadowOf(host.activity).getNextStartedActivity();
        assertNotNull(CpmTestSupport.dump(layout), opened);
        assertEquals(NativeActivity.class.getName(), opened.getComponent().getClassName());
        NativeActivity page = Robolectric.buildActivity(NativeActivity.class, opened).setup().get();
        assertNotNull(CpmTestSupport.findText(page.getWindow().getDecorView(), "Adnet picks"));
        shownAdImage(page.findViewById(R.id.mtb_native_page_layout));
    }

    @Test
    public void aLinkWithoutATypeOpensNothing() {
        useBannerLinking("mtcommand://openlink?page_id=adnet_native");
        MtbBaseLayout layout = homeBanner();

        tap(shownAdImage(layout));

        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    /** The first own-brand ad of the ad server's data set, its material cached as the load caches it. */
    private AdsInfoBean serverAd(int impType) {
        JsonObject data = Data.array("ads/ads.json").get(0).getAsJsonObject().getAsJsonObject("ad_data").deepCopy();
        data.addProperty("ad_imp_type", impType);
        AdsInfoBean ad = new Gson().fromJson(data, AdsInfoBean.class);
        AdSdkTestSupport.cacheMaterial(ad.render_info.elements.get(0).resource);
        return ad;
    }

    /** Renders the ad the way core hands the Meitu DSP an ad: a DspRender with the ad data. */
    private void render(AdsInfoBean ad) {
        KitRequest request = new KitRequest.RequestBuilder().withPosition(2).withPageId("home_page").build();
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
        AdSdkTestSupport.idleUntil(() -> timer.contains("finished"), 2000);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void adOfAnUnsupportedImpressionTypeIsNotRendered() {
        host = new CpmTestSupport();
        // 4 is the paging ad, which this version does not support.
        render(serverAd(4));
        assertEquals(0, host.layout.getChildCount());
    }
}
