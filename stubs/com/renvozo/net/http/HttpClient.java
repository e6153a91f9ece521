/*
 * Stand-in for the in-house HTTP client com.renvozo.net.http.HttpClient, outside code that can't be had here.
 * Hands on to HttpEngine (okhttp): execute runs on the caller's thread, enqueue/requestAsync/download in the
 * background; callbacks may be any callback of the stand-in (they all extend net.http.response.ResponseCallback).
 */
package com.renvozo.net.http;

import com.renvozo.net.http.callback.HttpDownloadListener;
import com.renvozo.net.http.response.ResponseCallback;
import com.renvozo.network.http.HttpEngine;

import okhttp3.Call;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void execute(com.renvozo.network.http.HttpRequest request, ResponseCallback callback) {
        HttpEngine.call(request, null, callback, false);
    }

    /** config: the timeouts of this request. */
    public void execute(com.renvozo.network.http.HttpRequest request, ResponseCallback callback,
                        com.renvozo.netstat.report.StatRequest config) {
        HttpEngine.call(request, config, callback, false);
    }

    public void enqueue(com.renvozo.network.http.HttpRequest request, ResponseCallback callback) {
        HttpEngine.call(request, null, callback, true);
    }

    public void requestAsync(com.renvozo.network.http.HttpRequest request, ResponseCallback callback) {
        HttpEngine.call(request, null, callback, true);
    }

    public Call newCall(com.renvozo.network.http.HttpRequest request) {
        return HttpEngine.newCall(request, null);
    }

    public void download(com.renvozo.network.http.HttpRequest request, HttpDownloadListener listener) {
        HttpEngine.download(request, listener.getPath(), listener.sink(), true);
    }
}
