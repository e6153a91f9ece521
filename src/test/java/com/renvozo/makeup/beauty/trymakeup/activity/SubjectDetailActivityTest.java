package com.renvozo.makeup.beauty.trymakeup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/**
 * A subject's page, opened from the try-makeup home's subject list (SubjectDetailActivity.start
 * with the subject id): the app's web page for the subject (s2?id=...) loads in the page's web view;
 * the app's server has no page for a subject it doesn't know.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectDetailActivityTest {

    /** The web view somewhere under the given view. */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theSubjectsWebPageLoads() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SubjectDetailActivity.start(home, "7");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SubjectDetailActivity.class.getName(), intent.getComponent().getClassName());

        SubjectDetailActivity page = Robolectric.buildActivity(SubjectDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = findWebView(page.getWindow().getDecorView());
        assertNotNull(web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertNotNull(url);
        Uri loaded = Uri.parse(url);
        assertTrue(loaded.getPath().endsWith("/s2"));
        assertEquals("7", loaded.getQueryParameter("id"));

        // Subject 7 is not in the server's data set: its page is not found.
        LocalServer.start();
        try {
            assertEquals(404, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        } finally {
            LocalServer.stop();
        }
    }
}
