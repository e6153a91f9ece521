/*
 * Stand-in for the in-house HTTP client's response (com.renvozo.network.http.HttpResponse), outside code that can't be
 * had here. Root of the response family (com.renvozo.net.http.HttpResponse and com.renvozo.http.client.HttpResponse
 * extend it); it wraps the okhttp Response and reads its body once, when first asked.
 */
package com.renvozo.network.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpResponse {
    private final HttpRequest request;
    private final Response response;
    private byte[] bytes;

    protected HttpResponse(HttpRequest request, Response response) {
        this.request = request;
        this.response = response;
    }

    protected HttpResponse(HttpResponse other) {
        this.request = other.request;
        this.response = other.response;
        this.bytes = other.bytes;
    }

    public int getStatusCode() {
        return response.code();
    }

    public int getCode() {
        return response.code();
    }

    public String getHeader(String name) {
        return response.header(name);
    }

    public Map<String, List<String>> getHeaders() {
        return response.headers().toMultimap();
    }

    /** The body as text (the charset of the Content-Type, else UTF-8); "" when it can't be read. */
    public String getBody() {
        byte[] b = getBodyBytes();
        Charset charset = StandardCharsets.UTF_8;
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        if (type != null && type.charset() != null) {
            charset = type.charset();
        }
        return new String(b, charset);
    }

    public String getResponseString() {
        return getBody();
    }

    public String getBodyString() {
        return getBody();
    }

    public synchronized byte[] getBodyBytes() {
        if (bytes == null) {
            ResponseBody body = response.body();
            try {
                bytes = body == null ? new byte[0] : body.bytes();
            } catch (IOException e) {
                bytes = new byte[0];
            }
        }
        return bytes;
    }

    protected HttpRequest request() {
        return request;
    }

    protected Response okResponse() {
        return response;
    }
}
