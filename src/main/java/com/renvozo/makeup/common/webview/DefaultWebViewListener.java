/*
 * Acts as the base web view listener: page lifecycle events are ignored and script, scheme and
 * init interrupts are declined. The only active decision is whether a download is taken over.
 */
package com.renvozo.makeup.common.webview;

import android.graphics.Bitmap;
import android.net.Uri;

import com.renvozo.makeup.util.UpdateChecker;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.tencent.smtt.sdk.WebView;

public class DefaultWebViewListener implements CommonWebViewListener {
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

    }

    @Override
    public void onPageSuccess(WebView webView, String url) {

    }

    @Override
    public void onPageError(WebView webView, int errorCode, String description, String failingUrl) {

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
    public boolean onInterruptDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                            long contentLength) {
        // A download is intercepted only when UpdateChecker.isApkUrl accepts its URL; any other
        // download is left to the web view's default handling.
        return UpdateChecker.isApkUrl(url);
    }
}
