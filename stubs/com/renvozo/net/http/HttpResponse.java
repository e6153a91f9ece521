/*
 * Stand-in for the in-house HTTP client's response com.renvozo.net.http.HttpResponse, outside code that can't be had
 * here: code() and body() over com.renvozo.network.http.HttpResponse, which it extends (one response family).
 */
package com.renvozo.net.http;

import okhttp3.Response;

public class HttpResponse extends com.renvozo.network.http.HttpResponse {

    protected HttpResponse(com.renvozo.network.http.HttpRequest request, Response response) {
        super(request, response);
    }

    public int code() {
        return getCode();
    }

    public byte[] body() {
        return getBodyBytes();
    }
}
