/*
 * Stand-in for the in-house HTTP client's request com.renvozo.net.http.HttpRequest, outside code that can't be had
 * here. All its members are those of com.renvozo.network.http.HttpRequest, which it extends (one request family).
 */
package com.renvozo.net.http;

public class HttpRequest extends com.renvozo.network.http.HttpRequest {

    public HttpRequest() {
    }

    public HttpRequest(String method) {
        super(method);
    }

    public HttpRequest(String method, String url) {
        super(method, url);
    }
}
