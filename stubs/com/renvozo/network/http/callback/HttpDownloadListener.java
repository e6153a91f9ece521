/*
 * Stand-in for the in-house HTTP client's download listener com.renvozo.network.http.callback.HttpDownloadListener,
 * outside code that can't be had here. It names the file to write; HttpEngine resumes a file already there.
 * Arguments: total = the whole file's length, toFetch = the bytes this transfer brings, done = the bytes brought so far
 * (so the file holds total - toFetch + done bytes). Each event has several names; the stand-in calls the first and
 * each one's default calls the next, so a listener overrides whichever name it likes:
 *   start     onStart(total, toFetch) -> onProgress(total, toFetch)
 *   progress  onProgress(total, toFetch, done) -> onResumeProgress(total, toFetch, done)
 *   finish    onComplete(total, toFetch, done) -> onFinish(total, toFetch, done)
 *   failure   onFailure(request, httpStatusOrMinus1, e) -> onError(...) -> onException(...)
 *   canceled  onPaused(total, toFetch, done)
 */
package com.renvozo.network.http.callback;

import com.renvozo.network.http.HttpEngine;
import com.renvozo.network.http.HttpRequest;

public class HttpDownloadListener {
    private final String path;

    public HttpDownloadListener(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void onStart(long total, long toFetch) {
        onProgress(total, toFetch);
    }

    public void onProgress(long total, long toFetch) {
    }

    public void onProgress(long total, long toFetch, long done) {
        onResumeProgress(total, toFetch, done);
    }

    public void onResumeProgress(long total, long toFetch, long done) {
    }

    public void onComplete(long total, long toFetch, long done) {
        onFinish(total, toFetch, done);
    }

    public void onFinish(long total, long toFetch, long done) {
    }

    public void onFailure(HttpRequest request, int code, Exception e) {
        onError(request, code, e);
    }

    public void onError(HttpRequest request, int code, Exception e) {
        onException(request, code, e);
    }

    public void onException(HttpRequest request, int code, Exception e) {
    }

    public void onPaused(long total, long toFetch, long done) {
    }

    /** The engine's view of this listener. */
    public HttpEngine.DownloadSink sink() {
        return new HttpEngine.DownloadSink() {
            @Override
            public void start(long total, long toFetch) {
                onStart(total, toFetch);
            }

            @Override
            public void progress(long total, long toFetch, long done) {
                onProgress(total, toFetch, done);
            }

            @Override
            public void finish(long total, long toFetch, long done) {
                onComplete(total, toFetch, done);
            }

            @Override
            public void paused(long total, long toFetch, long done) {
                onPaused(total, toFetch, done);
            }

            @Override
            public void failure(HttpRequest request, int code, Exception e) {
                onFailure(request, code, e);
            }
        };
    }
}
