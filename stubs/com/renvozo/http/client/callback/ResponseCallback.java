/*
 * Stand-in for the in-house HTTP client's callback com.renvozo.http.client.callback.ResponseCallback, outside code
 * that can't be had here: onResponse for any response that came, onFailure when none came. The other callback classes
 * of the stand-in (net.http.callback.*, net.http.response.StringResponseCallback, http.client.handler.*,
 * network.http.callback.ResponseCallback) extend it, so any of them can be passed where this type is asked for.
 */
package com.renvozo.http.client.callback;

import com.renvozo.http.client.HttpRequest;
import com.renvozo.http.client.HttpResponse;

public abstract class ResponseCallback extends com.renvozo.net.http.handler.ResponseCallback {

    public abstract void onResponse(HttpResponse response);

    public abstract void onFailure(HttpRequest request, Exception e);

    @Override
    public void onResult(com.renvozo.net.http.HttpResponse response) {
        onResponse((HttpResponse) response);
    }

    @Override
    public void onError(com.renvozo.net.http.HttpRequest request, Exception e) {
        dispatchFailure(request, e);
    }

    @Override
    public void dispatchResponse(HttpResponse response) {
        onResponse(response);
    }

    @Override
    public void dispatchFailure(com.renvozo.network.http.HttpRequest request, Exception e) {
        onFailure(request instanceof HttpRequest ? (HttpRequest) request : null, e);
    }
}
