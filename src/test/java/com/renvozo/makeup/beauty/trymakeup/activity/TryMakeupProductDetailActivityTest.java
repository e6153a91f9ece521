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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A product's page, opened from a product list's tap (TryMakeupProductDetailActivity.start with
 * the product and shade): the app's product web page (t2?i=<product>&j=<shade>) loads in the page's
 * web view.
 */
@RunWith(RobolectricTestRunner.class)
public class TryMakeupProductDetailActivityTest {

    @Test
    public void theProductsWebPageLoads() {
        TryMakeupDetailExtra extra = new TryMakeupDetailExtra();
        extra.productId = "3";
        extra.categoryId = "3";
        extra.colorId = "c1";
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
        assertEquals("c1", loaded.getQueryParameter("j"));
    }
}
