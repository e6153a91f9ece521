/*
 * Stand-in for the in-house HTTP client's callback type com.renvozo.net.http.handler.ResponseCallback, outside code
 * that can't be had here: onResult(response) and onError(request, e), the same two outcomes as
 * com.renvozo.http.client.callback.ResponseCallback (which extends this class and implements them).
 */
package com.renvozo.net.http.handler;

import com.renvozo.net.http.HttpRequest;
import com.renvozo.net.http.HttpResponse;

public abstract class ResponseCallback extends com.renvozo.net.http.response.ResponseCallback {

    public abstract void onResult(HttpResponse response);

    public abstract void onError(HttpRequest request, Exception e);
}
