package com.renvozo.library.labdataanalysis.http;

/**
 * Result of an asynchronous request: the HTTP status (0 when no response came) and the body.
 */
public interface AsynchronousCallBack<T> {
    void onResponse(int httpStatusCode, T result);
}
