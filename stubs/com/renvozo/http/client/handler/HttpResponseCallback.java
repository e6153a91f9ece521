/*
 * Stand-in for the in-house HTTP client's callback com.renvozo.http.client.handler.HttpResponseCallback, outside code
 * that can't be had here: a response comes as (status, headers, body text), a failure as onException.
 */
package com.renvozo.http.client.handler;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.renvozo.http.client.HttpRequest;
import com.renvozo.http.client.HttpResponse;
import com.renvozo.http.client.callback.ResponseCallback;

public abstract class HttpResponseCallback extends ResponseCallback {

    public abstract void onResponse(int statusCode, Map<String, List<String>> headers, String text);

    public abstract void onException(HttpRequest request, Exception e);

    @Override
    public void onResponse(HttpResponse response) {
        if (response == null) {
            onResponse(0, Collections.<String, List<String>>emptyMap(), null);
        } else {
            onResponse(response.getCode(), response.getHeaders(), response.getBody());
        }
    }

    @Override
    public void onFailure(HttpRequest request, Exception e) {
        onException(request, e);
    }
}
