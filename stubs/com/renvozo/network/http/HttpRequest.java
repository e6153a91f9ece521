/*
 * Stand-in for the in-house HTTP client's request (com.renvozo.network.http.HttpRequest), outside code that can't be
 * had here. It is the root of the request family: com.renvozo.net.http.HttpRequest, com.renvozo.http.client.HttpRequest
 * and com.renvozo.http.request.HttpRequest extend it, so a request built under one spelling can be handed to code
 * written against another. HttpEngine turns it into an okhttp request.
 *
 * The method is the one given, upper-cased; when none is given it is POST if the request carries body params or
 * files, else GET. Params go into the query for GET/HEAD/DELETE and into the body otherwise (form-encoded, or
 * multipart when there are files or byte params).
 */
package com.renvozo.network.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.HttpUrl;

public class HttpRequest {
    private String method;
    private String url;
    final List<Map.Entry<String, String>> headers = new ArrayList<>();
    final List<Map.Entry<String, String>> queryParams = new ArrayList<>();
    final List<Map.Entry<String, String>> params = new ArrayList<>();
    final List<Map.Entry<String, String>> formParams = new ArrayList<>();
    final List<Map.Entry<String, byte[]>> byteParams = new ArrayList<>();
    final List<Map.Entry<String, File>> files = new ArrayList<>();
    private volatile boolean canceled;
    private final Set<Call> calls = Collections.newSetFromMap(new ConcurrentHashMap<Call, Boolean>());

    public HttpRequest() {
    }

    public HttpRequest(String method) {
        this.method = method;
    }

    public HttpRequest(String method, String url) {
        this.method = method;
        setUrl(url);
    }

    /** The map holds header fields. */
    public HttpRequest(String method, String url, Map<String, String> headers) {
        this(method, url);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                addHeader(e.getKey(), e.getValue());
            }
        }
    }

    /** Throws IllegalArgumentException for a url that is not an http or https URL. */
    public void setUrl(String url) {
        HttpUrl.get(url);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        if (method != null) {
            return method.toUpperCase(java.util.Locale.ROOT);
        }
        return hasBody() ? "POST" : "GET";
    }

    public void addHeader(String name, String value) {
        headers.add(pair(name, value));
    }

    /** A header field, as addHeader. */
    public void addField(String name, String value) {
        addHeader(name, value);
    }

    public void addParam(String name, String value) {
        params.add(pair(name, value));
    }

    public void addParam(String name, byte[] value) {
        byteParams.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
    }

    public void put(String name, String value) {
        addParam(name, value);
    }

    public void addQueryParam(String name, String value) {
        queryParams.add(pair(name, value));
    }

    public void addFormParam(String name, String value) {
        formParams.add(pair(name, value));
    }

    public void addFile(String name, File file) {
        files.add(new AbstractMap.SimpleImmutableEntry<>(name, file));
    }

    /** Cancels the calls running for this request; a canceled request is not sent again. */
    public void cancel() {
        canceled = true;
        for (Call call : calls) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    boolean hasBody() {
        return !params.isEmpty() || !formParams.isEmpty() || !byteParams.isEmpty() || !files.isEmpty();
    }

    void attach(Call call) {
        calls.add(call);
        if (canceled) {
            call.cancel();
        }
    }

    void detach(Call call) {
        calls.remove(call);
    }

    private static Map.Entry<String, String> pair(String name, String value) {
        return new AbstractMap.SimpleImmutableEntry<>(name == null ? "" : name, value == null ? "" : value);
    }
}
