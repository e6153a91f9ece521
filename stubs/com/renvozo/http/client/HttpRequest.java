/*
 * Stand-in for the in-house HTTP client's request com.renvozo.http.client.HttpRequest, outside code that can't be had
 * here. It extends com.renvozo.net.http.HttpRequest (one request family); its own constructors take the URL params
 * and the body (form) params as maps.
 */
package com.renvozo.http.client;

import java.util.Map;

public class HttpRequest extends com.renvozo.net.http.HttpRequest {

    public HttpRequest() {
    }

    public HttpRequest(String method, String url) {
        super(method, url);
    }

    /** urlParams go into the query. */
    public HttpRequest(String method, String url, Map<String, String> urlParams) {
        this(method, url, urlParams, null);
    }

    /** urlParams go into the query, bodyParams into the body. */
    public HttpRequest(String method, String url, Map<String, String> urlParams, Map<String, String> bodyParams) {
        super(method, url);
        if (urlParams != null) {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                addQueryParam(e.getKey(), e.getValue());
            }
        }
        if (bodyParams != null) {
            for (Map.Entry<String, String> e : bodyParams.entrySet()) {
                addFormParam(e.getKey(), e.getValue());
            }
        }
    }
}
