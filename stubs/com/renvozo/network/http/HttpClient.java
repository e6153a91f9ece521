/*
 * Stand-in for the in-house HTTP client com.renvozo.network.http.HttpClient, outside code that can't be had here.
 * Hands on to HttpEngine (okhttp): execute(request) runs on the caller's thread and returns the response read whole;
 * execute/enqueue(request, listener) download to the listener's file on the caller's / a background thread;
 * send(request, callback) runs in the background.
 */
package com.renvozo.network.http;

import java.io.IOException;

import com.renvozo.net.http.response.ResponseCallback;
import com.renvozo.network.http.callback.HttpDownloadListener;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public HttpResponse execute(HttpRequest request) throws IOException {
        return HttpEngine.execute(request, null);
    }

    public void execute(HttpRequest request, HttpDownloadListener listener) {
        HttpEngine.download(request, listener.getPath(), listener.sink(), false);
    }

    public void enqueue(HttpRequest request, HttpDownloadListener listener) {
        HttpEngine.download(request, listener.getPath(), listener.sink(), true);
    }

    public void send(HttpRequest request, ResponseCallback callback) {
        HttpEngine.call(request, null, callback, true);
    }
}
