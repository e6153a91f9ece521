package com.renvozo.webview.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.AppDriver;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.NetworkConfig;
import com.renvozo.webview.mtscript.OpenWebViewConfig;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CommonWebViewTest {
    private Activity activity;
    private CommonWebView webView;
    private android.webkit.WebView system;
    private final List<String> events = new ArrayList<>();

    /** The app's script listener, reduced to a record of what the page asked for. */
    private class RecordingScriptListener implements MTCommandScriptListener {
        MTCommandScriptListener.ShareCallback shareCallback;

        @Override
        public void onWebViewShare(Context context, String shareImageUrl, String shareTitle, String shareContent,
                                   String shareLink, ShareCallback callback) {
            events.add("share:" + shareTitle + "|" + shareLink);
            shareCallback = callback;
        }

        @Override
        public void onWebViewSharePhoto(Context context, String shareTitle, String shareLink, int shareScene, ShareCallback callback) {
        }

        @Override
        public void onWebViewLogEvent(Context context, String eventId, HashMap<String, String> params) {
        }

        @Override
        public void onWebViewBouncesEnableChanged(Context context, boolean enable) {
        }

        @Override
        public void onOpenWebViewActivity(Context context, boolean closeSelf, String url, String shareUrl, OpenWebViewConfig config) {
        }

        @Override
        public boolean onOpenCamera(Context context, String script) {
            return false;
        }

        @Override
        public boolean onOpenAlbum(Context context, String script) {
            return false;
        }

        @Override
        public void onWebViewLoadingStateChanged(Context context, boolean isShow) {
            events.add("loading:" + isShow);
        }

        @Override
        public String onDoHttpPostSyncRequest(Context context, String url, HashMap<String, String> urlParams,
                                              HashMap<String, String> formParams, NetworkConfig networkConfig) {
            return null;
        }

        @Override
        public String onDoHttpGetSyncRequest(Context context, String url, HashMap<String, String> urlParams, NetworkConfig networkConfig) {
            return null;
        }

        @Override
        public void onRequestProxyShowError(Context context, WebView webView, String url) {
        }

        @Override
        public void onDownloadFile(Context context, String url, String filePath, DownloadCallback callback) {
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new CommonWebView(activity);
        activity.setContentView(webView);
        system = webView.getView();
    }

    private ShadowWebView shadow() {
        return shadowOf(system);
    }

    @Test
    public void aRequestedPageLoadsWithTheAppsSettingsAndGetsTheBridgeScript() {
        webView.setCommonWebViewListener(new CommonWebViewListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                events.add("started:" + url);
            }

            @Override
            public void onPageSuccess(WebView view, String url) {
                events.add("success:" + url);
            }

            @Override
            public void onPageError(WebView view, int errorCode, String description, String failingUrl) {
                events.add("error:" + errorCode);
            }

            @Override
            public boolean onExecuteUnKnownScheme(CommonWebView webView, Uri uri) {
                return false;
            }

            @Override
            public boolean onInterruptInitJavaScript(CommonWebView webView) {
                return false;
            }

            @Override
            public boolean onInterruptExecuteScript(CommonWebView webView, Uri uri) {
                return false;
            }

            @Override
            public boolean onInterruptDownloadStart(String url, String userAgent, String contentDisposition,
                                                    String mimetype, long contentLength) {
                return false;
            }
        });
        assertTrue(system.getSettings().getJavaScriptEnabled());
        assertTrue(system.getSettings().getUserAgentString().contains("MTWebView/" + activity.getPackageName()));

        String url = "https://www.example.com/page.html";
        webView.request(url);
        assertEquals(url, shadow().getLastLoadedUrl());

        WebViewClient client = shadow().getWebViewClient();
        client.onPageStarted(system, url, null);
        client.onPageFinished(system, url);
        assertTrue(shadow().getLastLoadedUrl().startsWith("javascript:!function(a,b)"));
        assertEquals("started:" + url, events.get(0));
        assertEquals("success:" + url, events.get(1));
    }

    @Test
    public void mtcommandScriptsReachTheAppsListenerAndAnswerThePage() {
        RecordingScriptListener listener = new RecordingScriptListener();
        webView.setMTCommandScriptListener(listener);
        WebViewClient client = shadow().getWebViewClient();

        // parameters in the query
        assertTrue(client.shouldOverrideUrlLoading(system, "mtcommand://loading?show=1"));
        assertEquals("loading:true", events.get(0));

        // parameters kept by the page under a handler: fetched through the prompt channel
        assertTrue(client.shouldOverrideUrlLoading(system, "mtcommand://sharePageInfo?handler=3"));
        String fetch = shadow().getLastLoadedUrl();
        assertTrue(fetch, fetch.startsWith("javascript:prompt('MTJs:commonJsExecute#"));
        assertTrue(AppDriver.answerPrompt(system, "https://www.example.com",
                "{\"title\":\"Lipstick\",\"link\":\"https://www.example.com/p\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("share:Lipstick|https://www.example.com/p", events.get(1));

        listener.shareCallback.onShareSuccess("facebook");
        assertEquals("javascript:MTJs.postMessage({handler: 3, data: {platform:'facebook'}});", shadow().getLastLoadedUrl());
    }

    @Test
    public void otherSchemesGoToTheSystemAndUnknownCommandsToTheirViewer() {
        WebViewClient client = shadow().getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(system, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(system, "market://details?id=x"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // an http link stays in the page
        assertEquals(false, client.shouldOverrideUrlLoading(system, "https://www.example.com/next"));
    }

    @Test
    public void theFileChooserOpensThePickerAndHandsBackThePickedFile() {
        final Uri[][] picked = new Uri[1][];
        WebChromeClient chrome = shadow().getWebChromeClient();
        assertTrue(chrome.onShowFileChooser(system, value -> picked[0] = value, null));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        Uri file = Uri.parse("content://media/external/images/media/7");
        webView.onActivityResult(694, Activity.RESULT_OK, new Intent().setData(file));
        assertNotNull(picked[0]);
        assertEquals(file, picked[0][0]);
    }
    @Test
    public void anApkLinkIsHandedToTheDownloadManager() {
        String apk = "https://dl.example.com/files/app.apk";
        shadow().getDownloadListener().onDownloadStart(apk, "ua", "", "application/vnd.android.package-archive", 100);
        android.app.DownloadManager dm = (android.app.DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), 1, shadowOf(dm).getRequestCount());
        assertEquals(Uri.parse(apk), shadowOf(shadowOf(dm).getRequest(0)).getUri());
        assertTrue(com.renvozo.webview.download.DownloadHelper.isDownloading(apk));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Downloading app.apk", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // the same link again is not downloaded twice
        assertEquals(false, com.renvozo.webview.download.DownloadHelper.downloadApk(apk));
    }

    @Test
    public void aLongPressedInlineImageIsSavedWhenAllowed() {
        webView.setIsCanSaveImageOnLongPress(true);
        shadow().setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.IMAGE_TYPE,
                "data:image/png;base64,iVBORw0KGgo="));
        com.android.internal.view.menu.ContextMenuBuilder menu = new com.android.internal.view.menu.ContextMenuBuilder(activity);
        webView.createContextMenu(menu);
        assertEquals(1, menu.size());
        assertEquals("Save picture", menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Picture saved to "));
        java.io.File saved = new java.io.File(toast.substring("Picture saved to ".length()));
        assertEquals(8, saved.length());
    }
}
