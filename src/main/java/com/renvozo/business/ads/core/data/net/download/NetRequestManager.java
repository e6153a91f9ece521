/*
 * Entry point for media downloads through a single instance that owns a MaterialDownloadQueue
 * built with a running limit of 4. download validates input, calls the listener's onStart, wraps
 * each url in a MaterialRequest and queues it, then calls start so the queue dispatches. cancelAll
 * and cancelPreloads forward to the queue. Failures found here reach the listener as -200 for an
 * empty url or list, and as -1001 when the url cannot be set.
 */
package com.renvozo.business.ads.core.data.net.download;

import android.text.TextUtils;

import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.List;

public class NetRequestManager {
    private static final boolean DEBUG = LogUtils.enabled;
    private static final String TAG = "MtbMaterialDownloader";
    private final MaterialDownloadQueue queue = new MaterialDownloadQueue(4);

    private NetRequestManager() { }

    public static NetRequestManager getInstance() {
        return NetRequestManager.Holder.instance;
    }

    /**
     * Checks emptiness again because the list overload passes elements unchecked. In a list, each
     * empty entry reports -200 to the shared listener while the other urls still download.
     */
    private void addRequest(String url, boolean isPreload, AsyncCacheListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(-200, "url is empty!");
            }
            return;
        }
        MaterialRequest request = new MaterialRequest(isPreload, listener);
        try {
            // setUrl may throw for a url it cannot accept; that request is reported with -1001 and
            // not queued.
            request.setUrl(url);
        } catch (RuntimeException e) {
            LogUtils.logException(e);
            if (listener != null) {
                listener.onError(-1001, "url is error!");
            }
            return;
        }
        queue.add(request);
    }

    private void cancelAllRequests() {
        queue.cancelAll();
    }

    /**
     * 异步下载 Url 指向的数据.
     *
     * @param url      目标数据指向的地址.
     * @param listener 监听下载成功/失败的回调.
     */
    public void download(String url, boolean isPreload, AsyncCacheListener listener) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "download url :" + url + " isPreload：" + isPreload);
        }
        if (TextUtils.isEmpty(url)) {
            if (DEBUG) {
                LogUtils.logDebug(TAG, "[download] : url is null!");
            }
            if (listener != null) {
                listener.onError(-200, "url is empty!");
            }
            return;
        }
        // onStart comes before queuing, so the listener sees it before any error or completion
        // that add reports at once for a cached or pathless url.
        if (listener != null) {
            listener.onStart();
        }
        addRequest(url, isPreload, listener);
        queue.start();
    }

    /**
     * 异步下载 Urls{@link List<String>} 指向的数据.
     *
     * @param urls     目标数据指向的地址集合.
     * @param listener 监听下载成功/失败的回调.
     */
    public void download(List<String> urls, boolean isPreload, AsyncCacheListener listener) {
        if (CollectionUtils.isEmpty(urls)) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[download] : list is empty!");
            }
            if (listener != null) {
                listener.onError(-200, "urls is empty!");
            }
            return;
        }
        if (listener != null) {
            listener.onStart();
        }
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[download] : list = " + CollectionUtils.listToString(urls));
        }
        // One listener serves every url in the list, so it gets one completion or error callback
        // per url that reports back, not one for the whole batch.
        for (String url : urls) {
            addRequest(url, isPreload, listener);
        }
        queue.start();
    }

    /**
     * 取消本次所有的下载请求.
     */
    public void cancelAll() {
        cancelAllRequests();
    }

    /**
     * 取消所有的预下载请求.
     */
    public void cancelPreloads() {
        queue.cancelAllPreloads();
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches Holder, and class
     * initialization makes that creation happen once.
     */
    private static final class Holder {
        private static NetRequestManager instance = new NetRequestManager();
    }
}
