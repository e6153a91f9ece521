/*
 * Stand-in for the in-house HTTP client's com.renvozo.net.http.StatRequest, outside code that can't be had here: the
 * StatRequest (timing and timeouts, milliseconds) with the default timeouts.
 */
package com.renvozo.net.http;

public class StatRequest extends com.renvozo.http.client.StatRequest {
    public static final long DEFAULT_CONNECT_TIMEOUT = 15000L;
    public static final long DEFAULT_READ_TIMEOUT = 30000L;
    public static final long DEFAULT_WRITE_TIMEOUT = 30000L;
}
