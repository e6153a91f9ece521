package com.renvozo.makeup.beauty.trymakeup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/**
 * A product's page, opened from a product list's tap (TryMakeupProductDetailActivity.start with
 * the product and shade): the app's product web page (t2?i=<product>&j=<shade>) loads in the page's
 * web view, and the app's server gives the page of that product and shade.
 */
@RunWith(RobolectricTestRunner.class)
public class TryMakeupProductDetailActivityTest {

    @Test
    public void theProductsWebPageLoads() throws Exception {
        TryMakeupDetailExtra extra = new TryMakeupDetailExtra();
        extra.productId = "3";
        extra.categoryId = "3";
        extra.colorId = "32";
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        TryMakeupProductDetailActivity.start(list, extra);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(TryMakeupProductDetailActivity.class.getName(), intent.getComponent().getClassName());

        TryMakeupProductDetailActivity page =
                Robolectric.buildActivity(TryMakeupProductDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = SubjectDetailActivityTest.findWebView(page.getWindow().getDecorView());
        assertNotNull(web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertNotNull(url);
        Uri loaded = Uri.parse(url);
        assertTrue(loaded.getPath().endsWith("/t2"));
        assertEquals("3", loaded.getQueryParameter("i"));
        assertEquals("32", loaded.getQueryParameter("j"));

        // The page the web engine gets from the app's server names the product and the shade.
        LocalServer.start();
        try {
            HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, served.getResponseCode());
            String html = new String(served.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("Rosa eyebrow 3") && html.contains("Shade 2") && !html.contains("Shade 1"));
        } finally {
            LocalServer.stop();
        }
    }
}
