/*
 * Stand-in for the in-house HTTP client's callback type com.renvozo.net.http.callback.HttpCallback, outside code that
 * can't be had here: the callback type of HttpClient.execute(request, callback, config); the one in use is
 * com.renvozo.net.http.response.StringResponseCallback.
 */
package com.renvozo.net.http.callback;

public abstract class HttpCallback extends com.renvozo.http.client.callback.ResponseCallback {
}
