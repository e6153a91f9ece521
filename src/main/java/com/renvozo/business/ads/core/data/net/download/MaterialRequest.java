/*
 * Describes one media download: the preload flag fixed at construction, an optional listener that
 * the queue clears after notifying it once, and the temporary file path set before queuing.
 */
package com.renvozo.business.ads.core.data.net.download;

import android.support.annotation.NonNull;

import com.renvozo.http.client.HttpRequest;

final class MaterialRequest extends HttpRequest implements Comparable {
    private final boolean preload;
    private AsyncCacheListener listener;
    private String path;

    MaterialRequest(boolean preload, AsyncCacheListener listener) {
        this.preload = preload;
        this.listener = listener;
    }

    void notifyError(int errorCode, CharSequence message) {
        if (listener != null) {
            listener.onError(errorCode, message);
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    boolean isPreload() {
        return preload;
    }

    void clearListener() {
        listener = null;
    }

    void notifySuccess() {
        if (listener != null) {
            listener.onComplete(getUrl(), 0);
        }
    }

    @Override
    public int compareTo(@NonNull Object o) {
        if (!(o instanceof MaterialRequest)) {
            return 0;
        }
        MaterialRequest request = (MaterialRequest) o;
        // Equal flags compare as 0; otherwise a preload compares lower, so in the waiting
        // PriorityQueue a preload request sits ahead of a normal one. Non-material objects also
        // compare as 0.
        if ((preload && request.preload) || (!preload && !request.preload)) {
            return 0;
        }
        return preload ? -1 : 1;
    }

    AsyncCacheListener getListener() {
        return listener;
    }

    public String getPath() {
        return path;
    }
}
