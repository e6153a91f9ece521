/*
 * Stand-in for the in-house HTTP client com.renvozo.http.client.HttpClient, outside code that can't be had here.
 * Hands on to HttpEngine (okhttp): execute runs on the caller's thread, executeAsync/enqueue in the background; the
 * StatRequest set here gives the timeouts of the requests that follow.
 */
package com.renvozo.http.client;

import com.renvozo.net.http.response.ResponseCallback;
import com.renvozo.network.http.HttpEngine;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    private volatile com.renvozo.netstat.report.StatRequest statRequest;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void setStatRequest(com.renvozo.netstat.report.StatRequest statRequest) {
        this.statRequest = statRequest;
    }

    public void execute(com.renvozo.network.http.HttpRequest request, ResponseCallback callback) {
        HttpEngine.call(request, statRequest, callback, false);
    }

    public void executeAsync(com.renvozo.network.http.HttpRequest request, ResponseCallback callback) {
        HttpEngine.call(request, statRequest, callback, true);
    }

    public void enqueue(com.renvozo.network.http.HttpRequest request, ResponseCallback callback) {
        HttpEngine.call(request, statRequest, callback, true);
    }
}
