/*
 * Stand-in for the in-house HTTP client's callback com.renvozo.net.http.callback.ResponseCallback, outside code that
 * can't be had here: onResponse for any response that came, onFailure when none came, with the net.http types.
 */
package com.renvozo.net.http.callback;

import com.renvozo.net.http.HttpRequest;
import com.renvozo.net.http.HttpResponse;

public abstract class ResponseCallback extends com.renvozo.http.client.callback.ResponseCallback {

    public abstract void onResponse(HttpResponse response);

    public abstract void onFailure(HttpRequest request, Exception e);

    @Override
    public void onResponse(com.renvozo.http.client.HttpResponse response) {
        onResponse((HttpResponse) response);
    }

    @Override
    public void onFailure(com.renvozo.http.client.HttpRequest request, Exception e) {
        onFailure((HttpRequest) request, e);
    }

    @Override
    public void dispatchFailure(com.renvozo.network.http.HttpRequest request, Exception e) {
        onFailure(request instanceof HttpRequest ? (HttpRequest) request : null, e);
    }
}
