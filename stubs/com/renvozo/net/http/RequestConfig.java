/*
 * Stand-in for the in-house HTTP client's com.renvozo.net.http.RequestConfig, outside code that can't be had here:
 * the timeouts of one request, starting at the defaults.
 */
package com.renvozo.net.http;

public class RequestConfig extends StatRequest {

    public RequestConfig() {
        setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
        setReadTimeout(DEFAULT_READ_TIMEOUT);
        setWriteTimeout(DEFAULT_WRITE_TIMEOUT);
    }
}
