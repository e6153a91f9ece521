package com.renvozo.libmtsns.net.request;

import java.util.Map;

/**
 * A POST to url with these params; a File value is sent as a file part.
 */
public class HttpRequestParams {
    public final String url;
    public final Map<String, Object> params;

    public HttpRequestParams(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params;
    }
}
