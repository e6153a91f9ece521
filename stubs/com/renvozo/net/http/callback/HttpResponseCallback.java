/*
 * Stand-in for the in-house HTTP client's callback com.renvozo.net.http.callback.HttpResponseCallback, outside code
 * that can't be had here: a response comes as (status, headers, body text), a failure as onException.
 */
package com.renvozo.net.http.callback;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.renvozo.net.http.HttpRequest;

public abstract class HttpResponseCallback extends com.renvozo.http.client.callback.ResponseCallback {

    public abstract void onResponse(int statusCode, Map<String, List<String>> headers, String text);

    public abstract void onException(HttpRequest request, Exception e);

    @Override
    public void onResponse(com.renvozo.http.client.HttpResponse response) {
        if (response == null) {
            onResponse(0, Collections.<String, List<String>>emptyMap(), null);
        } else {
            onResponse(response.getCode(), response.getHeaders(), response.getBody());
        }
    }

    @Override
    public void onFailure(com.renvozo.http.client.HttpRequest request, Exception e) {
        onException(request, e);
    }

    @Override
    public void dispatchFailure(com.renvozo.network.http.HttpRequest request, Exception e) {
        onException(request instanceof HttpRequest ? (HttpRequest) request : null, e);
    }
}
