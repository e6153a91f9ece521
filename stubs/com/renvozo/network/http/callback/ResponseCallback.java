/*
 * Stand-in for the in-house HTTP client's callback com.renvozo.network.http.callback.ResponseCallback, outside code
 * that can't be had here: onResponse for any response that came, onFailure when none came, with the network.http
 * types.
 */
package com.renvozo.network.http.callback;

import com.renvozo.network.http.HttpRequest;
import com.renvozo.network.http.HttpResponse;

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
    public void dispatchFailure(HttpRequest request, Exception e) {
        onFailure(request, e);
    }
}
