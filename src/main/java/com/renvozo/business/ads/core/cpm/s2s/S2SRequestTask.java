/*
 * Base for S2S form requests. It lazily caches the app package name and user agent in static
 * fields, sends requests through the shared HttpClient with a User-Agent header, and keeps the
 * last built request so cancel can abort it.
 */
package com.renvozo.business.ads.core.cpm.s2s;

import android.text.TextUtils;

import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.data.bean.AdsLoadBean;
import com.renvozo.business.ads.core.data.net.task.FormHttpTask;
import com.renvozo.business.ads.core.data.net.task.RequestParams;
import com.renvozo.net.http.HttpClient;
import com.renvozo.net.http.HttpRequest;
import com.renvozo.net.http.RequestConfig;
import com.renvozo.net.http.callback.HttpCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class S2SRequestTask extends FormHttpTask<AdsLoadBean> {
    public static String bundle = null;
    public static String userAgent = null;

    public static String getBundle() {
        if (TextUtils.isEmpty(bundle)) {
            bundle = CpmHelper.getPackageName(MtbGlobalAdConfig.getApplication());
        }
        // A missing package name is sent as the literal "Null" rather than null. The lookup is
        // retried on each call while the field stays empty.
        return bundle == null ? "Null" : bundle;
    }

    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = CpmHelper.getUserAgent(MtbGlobalAdConfig.getApplication());
        }
        // Unlike getBundle, this getter has no fallback value for a failed lookup.
        return userAgent;
    }

    private HttpRequest request;

    public Map<String, String> headers = new ConcurrentHashMap<>();

    protected S2SRequestTask(String type, String path) {
        super(type,path);
    }

    @Override
    protected Map<String, String> buildParams() {
        // Common params go into the shared headers map, and that same map is returned.
        // CpmS2SHttpTask overrides this method with its own fresh map.
        RequestParams.fillCommonParams(headers);
        return headers;
    }

    @Override
    protected void doExecuteConfigured(String method, String url, com.renvozo.http.client.callback.ResponseCallback callback, com.renvozo.http.client.StatRequest rc) {
        HttpClient client = HttpClient.getInstance();
        request = buildRequest(method, url);
        // The static field is read directly rather than through getUserAgent. Until something
        // calls getUserAgent, the fixed fallback string is sent.
        request.addHeader("User-Agent", S2SRequestTask.userAgent == null ? "okhttp/3.4 (non-available webview agent)" : S2SRequestTask.userAgent);
        client.execute(request, callback, rc);
    }

    @Override
    protected RequestConfig getBody() {
        return null;
    }


    public void cancel() {
        // Only the most recently built request is cancelled. Before any execute this does nothing.
        if (request != null) {
            request.cancel();
        }
    }
}
