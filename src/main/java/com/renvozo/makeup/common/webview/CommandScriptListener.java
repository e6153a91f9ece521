/*
 * Provides default handling for the web page's script commands. Most callbacks do nothing, and
 * camera or album requests return false. The two "sync" HTTP handlers run the request on the
 * caller's thread and return the response body to the page, or an empty string when no response
 * was obtained. Analytics events go to AnalyticsAgent. File downloads are queued through
 * HttpRequestUtil, and their outcome is reported to the page's DownloadCallback. Subclasses such
 * as the fragment's script listener override only the commands they care about.
 */
package com.renvozo.makeup.common.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.api.net.HttpRequestUtil;
import com.renvozo.network.http.HttpClient;
import com.renvozo.network.http.HttpRequest;
import com.renvozo.network.http.HttpResponse;
import com.renvozo.network.http.callback.HttpDownloadListener;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.NetworkConfig;
import com.renvozo.webview.mtscript.OpenWebViewConfig;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class CommandScriptListener implements MTCommandScriptListener {
    /**
     * Sharing, bounce, opening another web view and the loading indicator are left as no-ops here,
     * so a page command of these kinds has no effect unless a subclass overrides it.
     */
    @Override
    public void onWebViewShare(Context context, String shareTitle, String shareContent, String shareImageUrl,
                               String shareLink, ShareCallback callback) {

    }

    @Override
    public void onWebViewSharePhoto(Context context, String shareTitle, String shareLink, int shareScene,
                                    ShareCallback callback) {

    }

    @Override
    public void onWebViewLogEvent(Context context, String eventId, HashMap<String, String> parammap) {
        // An event is logged only when it has a non-empty id and at least one parameter; a bare
        // event id with a null or empty map is dropped.
        if (!TextUtils.isEmpty(eventId) && parammap != null && parammap.size() > 0) {
            AnalyticsAgent.logEvent(eventId, parammap);
        }
    }

    @Override
    public void onWebViewBouncesEnableChanged(Context context, boolean enable) {

    }

    @Override
    public void onOpenWebViewActivity(Context context, boolean closeSelf, String url, String shareUrl,
                                      OpenWebViewConfig openWebViewConfig) {

    }

    @Override
    public boolean onOpenCamera(Context context, String callback) {
        return false;
    }

    @Override
    public boolean onOpenAlbum(Context context, String callback) {
        return false;
    }

    @Override
    public void onWebViewLoadingStateChanged(Context context, boolean isShow) {

    }

    @Override
    public String onDoHttpPostSyncRequest(Context context, String requestMethod, HashMap<String, String> urlParammap,
                        HashMap<String, String> formParammap, NetworkConfig networkConfig) {
            // requestMethod is handed to the builder as the target, together with the URL
            // parameters and no files. Form fields are attached afterwards, and only if the
            // builder produced a request.
            HttpRequest request = HttpRequestUtil.getInstance().buildRequestByFiles(requestMethod, urlParammap, null, null);
            if (request != null && formParammap != null) {
                HttpRequestUtil.getInstance().addFormParams(request, formParammap);
            }
            HttpResponse reponse = null;
            try {
                // A thrown exception is printed and swallowed, so a network failure reaches the
                // page as an empty body rather than as an error.
                reponse = HttpClient.getInstance().execute(request);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return reponse == null ? "" : reponse.getBody();
    }

    @Override
    public String onDoHttpGetSyncRequest(Context context, String requestMethod, HashMap<String, String> urlParammap,
                                         NetworkConfig networkConfig) {
        // The GET URL starts as requestMethod unchanged and is replaced only when there are
        // parameters to append.
        HttpRequest request = new HttpRequest();
        request.setUrl(requestMethod);
        if (urlParammap != null && !urlParammap.isEmpty()) {
            Uri.Builder builder = Uri.parse(requestMethod).buildUpon();
            for (Map.Entry<String, String> entry : urlParammap.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            request.setUrl(builder.build().toString());
        }
        HttpResponse reponse = null;
        try {
            reponse = HttpClient.getInstance().execute(request);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return reponse == null ? "" : reponse.getBody();
    }

    @Override
    public void onRequestProxyShowError(Context context, WebView webView, String url) {
        // Proxy errors are only logged with the failing URL; nothing is shown to the user.
        Debug.b("tag", "requestUrl==" + url);
    }

    @Override
    public void onDownloadFile(Context context, String url, String filePath, final DownloadCallback callback) {
        // The download listener writes to filePath. Progress and pause events are ignored, so the
        // page only hears a final onError or onSuccess.
        HttpRequestUtil.getInstance().enqueueRequest(url, new HttpDownloadListener(filePath) {
            @Override
            public void onProgress(long l, long l1) {

            }

            @Override
            public void onFailure(HttpRequest httpRequest, int i, Exception e) {
                callback.onError();
            }

            @Override
            public void onPaused(long l, long l1, long l2) {

            }

            @Override
            public void onComplete(long l, long l1, long l2) {
                callback.onSuccess();
            }
        });
    }
}
