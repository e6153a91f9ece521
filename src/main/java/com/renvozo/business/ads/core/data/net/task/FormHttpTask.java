package com.renvozo.business.ads.core.data.net.task;

import android.support.annotation.NonNull;

import com.renvozo.http.client.HttpClient;
import com.renvozo.http.client.HttpRequest;
import com.renvozo.http.client.StatRequest;
import com.renvozo.http.client.callback.ResponseCallback;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Builds form requests from buildParams (the POST body) and buildExtraParams. Both return null
 * unless a subclass overrides them.
 */
public abstract class FormHttpTask<T> extends BaseHttpTask<T> {
    public static final boolean DEBUG7 = LogUtils.enabled;

    /**
     * Null extra params become an empty map, and a null buildParams result gives a POST without
     * body params. Both maps are normalized in place, so the caller's own maps change.
     */
    @NonNull
    private HttpRequest buildPostRequest(String url, Map<String, String> extraParams) {
        HttpRequest httpRequest = null;
        Map<String, String> commonParams = buildParams();
        if (extraParams == null) {
            extraParams = new HashMap<>();
        } else {
            sanitizeForGet(extraParams);
        }
        if (commonParams != null) {
            sanitizeForPost(commonParams);
            httpRequest = new HttpRequest("POST", url, extraParams, commonParams);
        }
        if (httpRequest == null) {
            httpRequest = new HttpRequest("POST", url, extraParams);
        }
        return httpRequest;
    }

    /**
     * GET sends only the extra params, never buildParams, and does not normalize them.
     */
    @NonNull
    private HttpRequest buildGetRequest(String url, Map<String, String> extraParams) {
        return extraParams == null ? new HttpRequest("GET", url) : new HttpRequest("GET", url, extraParams);
    }

    private static void sanitizeForGet(Map<String, String> extraParams) {
        normalizeParams(extraParams);
    }

    private static void sanitizeForPost(Map<String, String> commonParams) {
        normalizeParams(commonParams);
    }

    /**
     * 移除key为null的参数，并将为null的value替换为空字符串
     */
    private static void normalizeParams(Map<String, String> params) {
        if (params != null) {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            // Entries are removed through the iterator so the map is not modified behind the loop,
            // which would throw ConcurrentModificationException.
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                if (key == null) {
                    if (DEBUG) {
                        LogUtils.logDebug("HttpClientTask", "find null key!");
                    }
                    iterator.remove();
                    continue;
                }

                String value = entry.getValue();
                if (value == null) {
                    if (DEBUG) {
                        LogUtils.logDebug("HttpClientTask", "find null value!");
                    }
                    // setValue writes through to the map, so the caller sees "" in place of null.
                    entry.setValue("");
                }
            }
        }
    }

    @NonNull
    protected HttpRequest buildRequest(String method, String url) {
        HttpRequest httpRequest;
        Map<String, String> extraParams = buildExtraParams();

        // Method names match case-sensitively. Anything else, such as "get", throws
        // IllegalArgumentException, and a null method throws NullPointerException.
        switch (method) {
            case "GET":
                httpRequest = buildGetRequest(url, extraParams);
                break;
            case "POST":
                httpRequest = buildPostRequest(url, extraParams);
                break;
            default:
                throw new IllegalArgumentException("Unsupported method!");
        }
        return httpRequest;
    }

    protected FormHttpTask(String method, String url) {
        super(method, url);
    }

    @Override
    protected Map<String, String> buildParams() {
        return null;
    }

    @Override
    protected Map<String, String> buildExtraParams() {
        return null;
    }

    @Override
    protected void doExecute(String method, String url, ResponseCallback callback) {
        HttpClient httpClient = getHttpClient();
        HttpRequest httpRequest = buildRequest(method, url);
        httpClient.execute(httpRequest, callback);
    }

    /**
     * Always throws; form tasks do not support configured execution.
     */
    @Override
    protected void doExecuteConfigured(String method, String url, ResponseCallback callback, StatRequest entity) {
        throw new RuntimeException();
    }

    protected abstract StatRequest getBody();

    @Override
    protected void doExecuteAsync(String method, String url, ResponseCallback callback) {
        HttpClient httpClient = getHttpClient();
        HttpRequest httpRequest = buildRequest(method, url);
        httpClient.executeAsync(httpRequest, callback);
    }

    /**
     * A null body leaves whatever stat request the client already holds.
     */
    protected HttpClient getHttpClient() {
        StatRequest body = getBody();
        HttpClient httpClient = HttpClient.getInstance();
        if (body != null) {
            httpClient.setStatRequest(body);
        }
        return httpClient;
    }
}
