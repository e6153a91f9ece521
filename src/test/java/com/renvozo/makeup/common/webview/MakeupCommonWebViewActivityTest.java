package com.renvozo.makeup.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

/**
 * The in-app web page: the screen loads the page given to it under its top bar, and the page's
 * command links reach the app's script bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeupCommonWebViewActivityTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    private Activity open(String url, String title) {
        return driver.start(MakeupCommonWebViewActivity.createIntentWithTitle(AppDriver.app(), url, title));
    }

    /** The system WebView doing the loading inside the page's (X5) web view. */
    private WebView webView(Activity activity) {
        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(R.id.webview_fragment_wb);
        return x5.getView();
    }

    @Test
    public void theScreenLoadsItsPageUnderTheTitle() {
        Activity page = open("https://api.app.example/agreement", "Agreement");
        assertEquals("Agreement", ((TextView) page.findViewById(R.id.top_bar_title)).getText().toString());
        assertEquals("https://api.app.example/agreement", shadowOf(webView(page)).getLastLoadedUrl());
    }

    /** The page sends its copy command; the text the clipboard then holds. */
    private String copiedBy(String command) {
        Activity page = open("https://api.app.example/agreement", "Agreement");
        WebView view = webView(page);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertNotNull(client);

        assertTrue(client.shouldOverrideUrlLoading(view, command));
        AppDriver.idle();

        ClipboardManager clipboard = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aCopyCommandOfThePagePutsItsTextOnTheClipboard() {
        assertEquals("Hello makeup", copiedBy("makeup://copy?content=Hello%20makeup"));
    }

    @Test
    public void aCopiedTextKeepsItsHashSign() {
        assertEquals("Shade#5", copiedBy("makeup://copy?content=Shade#5"));
    }

    @Test
    public void aPageSharingAPictureOffersToCopyItsLink() {
        Activity page = open("https://api.app.example/agreement", "Agreement");
        WebView view = webView(page);
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(view, "mtcommand://sharePageInfo?title=Spring%20looks"
                + "&description=Try%20them&image=https%3A%2F%2Fcdn.example%2Fshare%2Fthumbs%2F2001.png"
                + "&link=https%3A%2F%2Fcdn.example%2Fshare%2Flook.html"));
        AppDriver.idle();

        Dialog panel = AppDriver.showingDialog();
        assertNotNull(panel);
        RecyclerView list = panel.findViewById(R.id.miji_share_platform_rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.miji_share_platform_tv)).getText().toString());
        }
        assertTrue(names.toString(), names.contains(page.getString(R.string.copy_link)));
    }

    @Test
    public void aTryOnPostWithoutDataLeavesThePageOpen() {
        Activity page = open("https://api.app.example/agreement", "Agreement");
        WebView view = webView(page);
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(view, "makeup://postData?from=detail_tryon&data="));
        AppDriver.idle();

        assertFalse(page.isFinishing());
    }

    @Test
    public void aGetRequestOfThePageCarriesItsParameters() {
        // The page asks the app for a product, naming it among the request's parameters.
        String answer = pageRequest("httpGetRequest", 4,
                "{\"url\":\"https://api.app.example/tryon/product/detail\",\"params\":{\"product_id\":\"1001\"}}");
        assertTrue(answer, answer.contains("\\\"code\\\":0"));
        assertTrue(answer, answer.contains("1001"));
    }

    @Test
    public void aPostRequestOfThePageSendsItsFormData() {
        // The page posts a feedback message as its form data.
        String answer = pageRequest("httpPostRequest", 5,
                "{\"url\":\"https://api.app.example/suggest/submit\",\"data\":{\"content\":\"Too pink\"}}");
        assertTrue(answer, answer.contains("Too pink"));
    }

    @Test
    public void aPageTakesAPhotoWithThePhonesCamera() throws Exception {
        Activity page = open("https://api.app.example/agreement", "Agreement");
        WebView view = webView(page);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mtcommand://openCamera?handler=6"));
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera app writes the photo where it was asked to, and returns.
        try (OutputStream out = AppDriver.app().getContentResolver().openOutputStream(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        String answer = shadowOf(view).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:MTJs.postMessage({handler: 6") && answer.contains("width:40,height:30"));
    }

    /** The page runs a request command with these parameters; returns the app's answer to it. */
    private String pageRequest(String command, int handler, String parameters) {
        LocalServer.start();
        Activity page = open("https://api.app.example/agreement", "Agreement");
        WebView view = webView(page);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mtcommand://" + command + "?handler=" + handler));
        answerPrompt(view, parameters);
        assertTrue(AppDriver.idleUntil(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:MTJs.postMessage({handler: " + handler), 10000));
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The page answers the prompt by which the app asked for the command's parameters. */
    private static void answerPrompt(WebView view, String parameters) {
        assertTrue(AppDriver.answerPrompt(view, "https://api.app.example/agreement", parameters));
    }

    /** The page asks to share itself under a handler, and hands its parameters over when asked. */
    private static void askToShare(WebView view, int handler) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, "mtcommand://sharePageInfo?handler=" + handler));
        answerPrompt(view, "{\"title\":\"Lipstick\",\"link\":\"https://api.app.example/p\"}");
        AppDriver.idle();
    }

    @Test
    public void aSecondShareOfThePageHearsThePlatformPicked() {
        Activity page = open("https://api.app.example/agreement", "Agreement");
        WebView view = webView(page);

        // The user closes the first share panel; the page asks again and the user picks a platform.
        askToShare(view, 1);
        assertTrue(AppDriver.tap(AppDriver.showingDialog().findViewById(R.id.miji_share_cancel_tv)));
        askToShare(view, 2);
        Dialog panel = AppDriver.showingDialog();
        RecyclerView platforms = panel.findViewById(R.id.miji_share_platform_rv);
        assertTrue(AppDriver.tap(platforms.getChildAt(0)));

        String answer = shadowOf(view).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:MTJs.postMessage({handler: 2"));
    }
}
