/*
 * Adds url-level deduplication, caching and listener fan-out on top of DownloadQueue for media
 * downloads. add first lets tryHandleRequest settle requests that need no transfer. A request for
 * a url already in flight is parked in waitingRequests; otherwise the url is recorded in urlSet
 * and the request is queued with its temporary download path as the file target. When the transfer
 * finishes, the url is handed to FileCache, the request's own listener is told unless it is a
 * preload, and every parked request for the same url is notified the same way; errors take the
 * same route through onError.
 */
package com.renvozo.business.ads.core.data.net.download;

import android.text.TextUtils;

import com.renvozo.business.ads.core.data.cache.file.FileCache;
import com.renvozo.business.ads.core.data.DataManager.ImageCacheHelper;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.NetUtils;
import com.renvozo.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;

final class MaterialDownloadQueue extends DownloadQueue {
    private static final long serialVersionUID = 7649701543557432512L;
    private static final boolean DEBUG = LogUtils.enabled;
    private static final String TAG = "MtbMaterialDownloadQueue";
    /**
     * Later requests for a url that is already downloading, kept only when they have a listener,
     * and answered when that download ends.
     */
    private final Set<MaterialRequest> waitingRequests = new HashSet<>();
    /**
     * Urls currently queued or running; sized from maxRunning, e.g. 4 gives an initial capacity of
     * 8.
     */
    private final Set<String> urlSet;

    MaterialDownloadQueue(int maxRunning) {
        super(maxRunning);
        urlSet = new HashSet<>(maxRunning << 1);
    }

    private void notifySuccess(HttpRequest request) {
        applyToMatching(request, new RequestAction() {
            @Override
            public void apply(MaterialRequest value) {
                // Waiters always receive a total of 0, not the downloaded size.
                value.getListener().onComplete(value.getUrl(), 0);
            }
        });
    }

    private void notifyError(HttpRequest request, final int errorCode, final Exception e) {
        applyToMatching(request, new RequestAction() {
            @Override
            public void apply(MaterialRequest value) {
                // A null exception or a null message becomes an empty message.
                value.getListener().onError(errorCode, e != null ? e.getMessage() != null ? e.getMessage() : "" : "");
            }
        });
    }

    /**
     * Returns true when add must not queue the request: it was null, joins an in-flight url, is a
     * preload while preloading is unsupported, has no temporary path, or is already cached. Only
     * the last two notify a listener here, and a dropped preload gets no callback.
     */
    private boolean tryHandleRequest(MaterialRequest request) {
        if (request == null) {
            return true;
        }
        if (urlSet.contains(request.getUrl())) {
            if (request.getListener() != null) {
                waitingRequests.add(request);
            }
            return true;
        }
        if (request.isPreload() && !NetUtils.isPreloadSupported()) {
            return true;
        }
        String path = FileCache.getDownloadingPath(request.getUrl());
        if (TextUtils.isEmpty(path)) {
            failRequest(request, -1000, new Exception("the tmp download file path is empty!"));
            return true;
        }
        // The path is set before the cache check and before queuing, because add passes it to
        // DownloadQueue as the file the download writes to.
        request.setPath(path);
        if (MaterialDownloadQueue.isCached(request)) {
            finishRequest(request);
            return true;
        }

        if (DEBUG) {
            LogUtils.logInfo(TAG, "[PreloadTest] isPreload = " + request.isPreload() +
                    ", " + request.getUrl() + " begin to download right now");
        }
        return false;
    }

    /**
     * The request's own listener is called only for non-preloads and then cleared so it cannot be
     * called twice. The HTTP call is cancelled in both cases, and then every waiter with the same
     * url is told.
     */
    private void failRequest(HttpRequest request, final int errorCode, final Exception e) {
        if (request instanceof MaterialRequest) {
            MaterialRequest material = (MaterialRequest) request;
            if (!material.isPreload()) {
                // Unlike the waiter path, a null exception here reports "download Exception!",
                // while a null message reports an empty string.
                material.notifyError(errorCode, e != null ? e.getMessage() != null ? e.getMessage() : "" : "download Exception!");
                material.clearListener();
            }
            request.cancel();
        }
        notifyError(request, errorCode, e);
    }

    private void finishRequest(HttpRequest request) {
        if (request instanceof MaterialRequest) {
            MaterialRequest material = (MaterialRequest) request;
            if (!material.isPreload()) {
                material.notifySuccess();
                material.clearListener();
            }
            request.cancel();
        }
        notifySuccess(request);
    }

    private static boolean isCached(HttpRequest request) {
        return request != null && ImageCacheHelper.hasCachedFile(request.getUrl());
    }

    private void cancelPreload(HttpRequest request) {
        if (request == null || !(request instanceof MaterialRequest) || !((MaterialRequest) request).isPreload()) {
            return;
        }
        cancel(request);
    }

    /**
     * Reached when the cached file already exists as writing begins. The request completes at
     * once, its call is cancelled, and cancel removes it from the queue and from urlSet.
     */
    private void onDownloaded(HttpRequest request) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[downLoaded]   url = " + request.getUrl());
        }
        synchronized (this) {
            finishRequest(request);
            request.cancel();
            cancel(request);
        }
    }

    private void onDownloadSuccess(HttpRequest request) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[downLoadSuccess]   url = " + request.getUrl());
        }
        synchronized (this) {
            // FileCache receives the url before any listener hears of success.
            FileCache.cacheMediaFile(request.getUrl());
            finishRequest(request);
            // The request has already left the running list by this point, so cancel only
            // dispatches the next request and clears this one from waiting and from urlSet.
            cancel(request);
        }
    }

    private void handleException(HttpRequest request, int errorCode, Exception e) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[downLoadException]   url = " + request.getUrl());
        }
        synchronized (this) {
            FileCache.isCacheFileExists(request.getUrl());
            failRequest(request, errorCode, e);
        }
    }

    /**
     * Every waiter whose url matches, ignoring case, is notified and removed per call. The
     * url always leaves urlSet, so a later request for it starts a new download.
     */
    private void applyToMatching(final HttpRequest httpRequest, MaterialDownloadQueue.RequestAction action) {
        if (httpRequest == null || action == null) {
            return;
        }
        // Matches are collected first and notified after the walk, so listeners run only once
        // waitingRequests has been updated.
        List<MaterialRequest> matched = new ArrayList<>();
        Iterator<MaterialRequest> iterator = waitingRequests.iterator();
        while (iterator.hasNext()) {
            MaterialRequest request = iterator.next();
            if (request.getUrl().equalsIgnoreCase(httpRequest.getUrl())) {
                iterator.remove();
                matched.add(request);
            }
        }
        for (MaterialRequest request : matched) {
            action.apply(request);
        }
        if (urlSet != null) {
            urlSet.remove(httpRequest.getUrl());
        }
    }

    private static void logMessage(HttpRequest request, String msg, String... extras) {
        if (!DEBUG) {
            return;
        }
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            // The url is built into the format string itself, and the try keeps any formatting
            // failure inside the logging path. For example, msg "[onOutWriteFinish] finish = "
            // yields that text, then " = ", then the url, then each extra.
            String infoMessage = String.format(Locale.getDefault(), "%s = " + request.getUrl(), msg);
            StringBuilder info = new StringBuilder(infoMessage);
            if (extras != null) {
                for (String tempMsg : extras) {
                    info.append(tempMsg);
                }
            }
            if (DEBUG) {
                LogUtils.logInfo(TAG, info.toString());
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public synchronized void cancelAll() {
        super.cancelAll();
        urlSet.clear();
    }

    @Override
    public synchronized void cancel(HttpRequest request) {
        super.cancel(request);
        if (request != null) {
            urlSet.remove(request.getUrl());
        }
    }

    @Override
    public void onError(HttpRequest request, int errorCode, Exception e) {
        if (request == null) {
            return;
        }

        logMessage(request, "[onOutException] requestUrl = ",
                "; exception = " + (e.getMessage() != null ? e.getMessage() : ""));
        handleException(request, errorCode, e);
    }

    @Override
    public void onWriteStart(HttpRequest request, long total, long contentLength) {
        if (request == null) {
            return;
        }

        logMessage(request, "[onOutWriteStart] start = ");
        if (MaterialDownloadQueue.isCached(request)) { // 检测数据是否下载完成,满足完成条件执行完成流程.
            onDownloaded(request);
        }
    }

    @Override
    public void onProgress(HttpRequest request, long total, long contentLength, long fileWritedBytes) {
        if (request == null) {
            return;
        }

        logMessage(request, "[onOutWrite] downloading = ");
    }

    /**
     * Overloads the inherited add. Every material request passes through tryHandleRequest and is
     * stored with its path as the value DownloadQueue keeps.
     */
    public synchronized void add(MaterialRequest request) {
        if (tryHandleRequest(request)) {
            return;
        }
        urlSet.add(request.getUrl());
        super.add(request, request.getPath());
    }

    @Override
    public void onFinish(HttpRequest request, long total, long contentLength, long fileWritedBytes) {
        if (request == null) {
            return;
        }
        logMessage(request, "[onOutWriteFinish] finish = ");
        onDownloadSuccess(request);
    }

    void cancelAllPreloads() {
        // Iterates over a copy because each cancel changes the live waiting and running queues.
        Queue snapshot = snapshot();
        for (Object aSnapshot : snapshot) {
            cancelPreload((HttpRequest) aSnapshot);
        }
    }

    private interface RequestAction {
        void apply(MaterialRequest request);
    }
}
