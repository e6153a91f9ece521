package com.renvozo.libmtsns.net.i;

/**
 * The outcome of an SNS request: the body (return whether it was handled), upload progress in
 * percent, or the failure (errorCode: the HTTP status, or -1 without one).
 */
public abstract class HttpRequestCallback {

    public abstract boolean onResponse(String httpUrl, long costTime, String response);

    public void onProgress(String httpUrl, long costTime, int progress) {
    }

    public abstract void onException(String httpUrl, long costTime, int errorCode, Exception exception);
}
