/*
 * Routes navigation, page-load and error callbacks from the web view to a CommonWebView and its
 * listener. URLs that are not valid web URLs, and load errors with code -10, pass through
 * progressJS. progressJS tries system scheme handling, listener interception, command-script
 * execution and finally an external view intent. Each page start is recorded in mLoadingUrlSet by
 * its URL without fragment, and the matching page finish removes that entry and injects the init
 * scripts once. setCommonWebView should be called before callbacks arrive, since the listener and
 * script injection are reached only through that view.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.AndroidSchemeExecutor;
import com.renvozo.webview.mtscript.MTCommandScriptExecutor;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.Utils;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashSet;

public class CommonWebViewClient extends WebViewClient {
    private static final String TAG = "CommonWebViewClient";
    private CommonWebView mCommonWebView;
    /**
     * Reset only by onPageStarted for network, file or content URLs and set by an error that was
     * not consumed as a script, so onPageSuccess stays suppressed for the rest of that load.
     */
    private boolean mReceiveError = false;
    /**
     * 加载中的url
     */
    private HashSet<String> mLoadingUrlSet = new HashSet<>();


    /**
     * Valid URLs always get the default handling; anything else, such as a custom scheme, is
     * offered to progressJS, and returning true stops the web view from loading it, while a false
     * result leaves the decision to the base class.
     */
    @Override
    public boolean
            shouldOverrideUrlLoading(WebView view, String url) {
        Utils.i(TAG, "shouldOverrideUrlLoading:" + url);

        if (!URLUtil.isValidUrl(url)) {
            if (progressJS(view, url)) {
                return true;
            }
        }

        return super.shouldOverrideUrlLoading(view, url);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Utils.d(TAG, "onPageStarted:" + url);
        // Recorded for URLs of every scheme, so onPageFinished can tell a first finish from a
        // repeat.
        mLoadingUrlSet.add(getSimpleUrl(url));
        // Only web, file and content pages clear the error flag and are reported to the listener
        // as started.
        if (URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url) || URLUtil.isContentUrl(url)) {
            mReceiveError = false;
            if (getWebViewListener() != null) {
                getWebViewListener().onPageStarted(view, url, favicon);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Utils.d(TAG, "onPageFinished:" + url);
        //页面加载完毕之后注入JS
        String simpleUrl = getSimpleUrl(url);
        // A finish without a recorded start is not injected again; e.g. a fragment change from
        // page.html#a to page.html#b fires no start here, so the finish finds no page.html entry
        // and only logs a warning.
        if (mLoadingUrlSet.contains(simpleUrl)) {
            mLoadingUrlSet.remove(simpleUrl);

            // The listener can veto injection by returning true from onInterruptInitJavaScript;
            // with no listener the scripts are always injected.
            if (getWebViewListener() == null || !getWebViewListener().onInterruptInitJavaScript(mCommonWebView)) {
                doInitJsWebPage();
            }
        } else {
            Utils.w(TAG, "This page already init js:" + url);
        }

        // Success is reported even on a repeated finish, as long as no error was recorded since
        // the last page start.
        if (!mReceiveError && getWebViewListener() != null) {
            getWebViewListener().onPageSuccess(view, url);
        }
    }

    /**
     * Keeps the part before the first #, so a#b becomes a and a URL without # comes back
     * unchanged; a null URL throws inside the try and is returned as null.
     */
    private String getSimpleUrl(String url) {
        try {
            return url.split("#")[0];
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return url;
    }

    private void doInitJsWebPage() {
        Utils.i(TAG, "doInitJsWebPage");
        // The init script is always loaded first; the dispatch script follows only when the
        // current page URL passes the white-list check in MTCommandWebH5Utils.
        mCommonWebView.loadUrl(MTJavaScriptFactory.createInitJS());

        String host = mCommonWebView.getUrl();
        if (MTCommandWebH5Utils.isWhiteListHost(host)) {
            mCommonWebView.loadUrl(MTJavaScriptFactory.createInitDispatchJS(mCommonWebView));
        }
    }

    /**
     * Returns true if the error was handled as a script or scheme url.
     *
     * @param view
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    protected boolean handleReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Utils.e(TAG, "onReceivedError[code:" + errorCode + "]:" + failingUrl);

        // -10: unsupported scheme, try to handle the url as a script
        if (errorCode == -10 && progressJS(view, failingUrl)) {
            Utils.d(TAG, "progressJS success");
            return true;
        }

        // Reached for every error not consumed as a script, so the page is marked failed and
        // onPageFinished will not report success until a new page start.
        mReceiveError = true;
        if (getWebViewListener() != null) {
            getWebViewListener().onPageError(view, errorCode, description, failingUrl);
        }

        return false;
    }

    public boolean isReceiveError() {
        return mReceiveError;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Utils.d(TAG, "onReceivedError 6.0-");
        // From API level 23 this overload only forwards to super, leaving handling to the
        // request-based overload; below that, super is skipped when handleReceivedError returns
        // true.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                || (!handleReceivedError(view, errorCode, description, failingUrl))) {//webView是否消耗本条消息.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Utils.d(TAG, "onReceivedError 6.0+");
        // only main frame errors are handled here
        if (request != null && request.isForMainFrame()) {
            // Defaults used when the error object is null: code -1 and an empty description, which
            // can never take the -10 script path.
            int errorCode = -1;
            String description = "";
            if (error != null) {
                errorCode = error.getErrorCode();
                description = String.valueOf(error.getDescription());
            }
            Uri uri = request.getUrl();
            String failingUrl;
            if (uri != null) {
                failingUrl = uri.toString();
            } else {
                //get from webView
                failingUrl = mCommonWebView.getUrl();
            }
            // A consumed error returns without calling super; sub-frame errors and unconsumed
            // main-frame errors reach super.
            if (handleReceivedError(view, errorCode, description, failingUrl)) {
                return;
            }
        }
        super.onReceivedError(view, request, error);
    }

    /**
     * Check and handle the url.
     * Return whether the url has been handled.
     * 如果该url已经被处理了，则返回true，否则返回false
     *
     * @param view
     * @param url
     * @return
     */
    private boolean progressJS(WebView view, String url) {
        // Handling needs both a CommonWebView and an Activity context; otherwise false is returned
        // and the caller falls back to default loading or error reporting.
        if (!(view instanceof CommonWebView) || !(view.getContext() instanceof Activity)) {
            return false;
        }
        if (AndroidSchemeExecutor.execute(view.getContext(), url)) {
            return true;
        }
        Uri actionUri = Uri.parse(url);
        //可能需要拦截该请求
        if (onWebViewInterceptScheme((CommonWebView) view, actionUri)) {
            return true;
        }
        // Handlers run in order, namely system schemes, listener interception, command scripts and
        // listener unknown-scheme handling, and the first one returning true ends the search.
        boolean isMTCommandScript = MTCommandScriptExecutor.isMTCommandScript(url);
        if (isMTCommandScript) {
            boolean result = MTCommandScriptExecutor.execute((Activity) view.getContext(), (CommonWebView) view, actionUri, getMtCommandScriptListener());
            if (result) {
                return true;
            }
        }
        if (onWebViewUnKnownScheme((CommonWebView) view, actionUri)) {
            return true;
        }

        //非MTCommand Script，则跳转Intent
        if (!isMTCommandScript) {
            AndroidSchemeExecutor.executeActionView(view.getContext(), url);
        }

        // Once the type checks pass the URL is always reported as handled, even when a command
        // script was not executed, so the web view never loads it itself.
        return true;
    }

    private MTCommandScriptListener getMtCommandScriptListener() {
        if (mCommonWebView != null) {
            return mCommonWebView.getMTCommandScriptListener();
        }
        return null;
    }

    /**
     * 拦截部分script请求
     *
     * @param webView
     * @param actionUri
     * @return
     */
    private boolean onWebViewInterceptScheme(CommonWebView webView, Uri actionUri) {
        return getWebViewListener() != null && getWebViewListener().onInterruptExecuteScript(webView, actionUri);
    }

    /**
     * 拦截部分UnKnow 请求
     *
     * @param webView
     * @param actionUri
     * @return
     */
    private boolean onWebViewUnKnownScheme(CommonWebView webView, Uri actionUri) {
        // Both listener hooks short-circuit on a missing listener, so without one nothing is
        // intercepted.
        return getWebViewListener() != null && getWebViewListener().onExecuteUnKnownScheme(webView, actionUri);
    }

    /**
     * Returns null until setCommonWebView has been called; the same holds for
     * getMtCommandScriptListener.
     */
    private CommonWebViewListener getWebViewListener() {
        if (mCommonWebView != null) {
            return mCommonWebView.getCommonWebViewListener();
        }
        return null;
    }

    public CommonWebView getCommonWebView() {
        return mCommonWebView;
    }

    public void setCommonWebView(CommonWebView mMtWebView) {
        this.mCommonWebView = mMtWebView;
    }
}
