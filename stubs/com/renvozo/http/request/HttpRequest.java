/*
 * Stand-in for the in-house HTTP client's request com.renvozo.http.request.HttpRequest, outside code that can't be had
 * here: the net.http request under another package name (it extends com.renvozo.net.http.HttpRequest, so it can be
 * handed to code that takes that one).
 */
package com.renvozo.http.request;

public class HttpRequest extends com.renvozo.net.http.HttpRequest {

    public HttpRequest(String method) {
        super(method);
    }
}
