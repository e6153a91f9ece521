/*
 * Stand-in for the in-house HTTP client's response com.renvozo.http.client.HttpResponse, outside code that can't be
 * had here. The response object HttpEngine makes for every call (it is also a net.http and a network.http
 * HttpResponse); getResponse gives the okhttp Response, whose body is still unread in a callback.
 */
package com.renvozo.http.client;

import okhttp3.Response;

public class HttpResponse extends com.renvozo.net.http.HttpResponse {

    public HttpResponse(com.renvozo.network.http.HttpRequest request, Response response) {
        super(request, response);
    }

    public Response getResponse() {
        return okResponse();
    }

    /** The request, when it was made as a com.renvozo.http.client.HttpRequest; else null. */
    public HttpRequest getRequest() {
        com.renvozo.network.http.HttpRequest request = request();
        return request instanceof HttpRequest ? (HttpRequest) request : null;
    }
}
