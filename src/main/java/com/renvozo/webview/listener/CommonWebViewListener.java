package com.renvozo.webview.listener;

import android.graphics.Bitmap;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.sdk.WebView;

/**
 * The page's progress, and the points where the app may take over: a true return means the app
 * handled it.
 */
public interface CommonWebViewListener {
    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageSuccess(WebView webView, String url);

    void onPageError(WebView webView, int errorCode, String description, String failingUrl);

    boolean onExecuteUnKnownScheme(CommonWebView webView, Uri uri);

    boolean onInterruptInitJavaScript(CommonWebView webView);

    boolean onInterruptExecuteScript(CommonWebView webView, Uri uri);

    boolean onInterruptDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                     long contentLength);
}
