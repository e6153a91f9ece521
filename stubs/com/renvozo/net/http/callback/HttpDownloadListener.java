/*
 * Stand-in for the in-house HTTP client's download listener com.renvozo.net.http.callback.HttpDownloadListener,
 * outside code that can't be had here. It names the file to write; HttpEngine resumes a file already there.
 * Arguments: total = the whole file's length, toFetch = the bytes this transfer brings, done = the bytes brought so far.
 * A canceled download reports nothing.
 */
package com.renvozo.net.http.callback;

import com.renvozo.net.http.HttpRequest;
import com.renvozo.network.http.HttpEngine;

public class HttpDownloadListener {
    private final String path;

    public HttpDownloadListener(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void onDownloadStart(long total, long toFetch) {
    }

    public void onDownloadProgress(long total, long toFetch, long done) {
    }

    public void onDownloadFinish(long total, long toFetch, long done) {
    }

    /** code: the HTTP status, or -1 when no response came. */
    public void onException(HttpRequest request, int code, Exception e) {
    }

    /** The engine's view of this listener. */
    public HttpEngine.DownloadSink sink() {
        return new HttpEngine.DownloadSink() {
            @Override
            public void start(long total, long toFetch) {
                onDownloadStart(total, toFetch);
            }

            @Override
            public void progress(long total, long toFetch, long done) {
                onDownloadProgress(total, toFetch, done);
            }

            @Override
            public void finish(long total, long toFetch, long done) {
                onDownloadFinish(total, toFetch, done);
            }

            @Override
            public void paused(long total, long toFetch, long done) {
            }

            @Override
            public void failure(com.renvozo.network.http.HttpRequest request, int code, Exception e) {
                onException(request instanceof HttpRequest ? (HttpRequest) request : null, code, e);
            }
        };
    }
}
