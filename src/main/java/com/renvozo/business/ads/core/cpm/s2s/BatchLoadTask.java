/*
 * Counts completion callbacks from material downloads and, once the expected number has arrived,
 * reports one overall result to a BatchLoadListener. The caller creates one instance per ad with
 * the expected total and passes it as the AsyncCacheListener for every download. Cached items are
 * fed to onComplete directly. The first onError is forwarded at once on the calling thread. The
 * final success, or the late error, is posted to the main looper.
 */
package com.renvozo.business.ads.core.cpm.s2s;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.business.ads.core.data.net.download.AsyncCacheListener;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 素材批量加载任务，全部素材完成后回调 {@link BatchLoadListener}
 */
public class BatchLoadTask implements AsyncCacheListener {
    private static final boolean DEBUG = LogUtils.enabled;

    public interface BatchLoadListener {
        void onError(int errorCode);

        void onSuccess(boolean fromCache);
    }

    private BatchLoadListener callback;
    /**
     * Incremented on each onComplete. Only an exact match with total triggers the final result, so
     * with a total of 0 no result is ever reached through onComplete.
     */
    private int completedCount = 0;
    private final int total;
    private String tag;
    private boolean hasError = false;
    /**
     * Set once the direct onError path has reported. Both error paths check it, so an early error
     * is not followed by the posted code-200 error.
     */
    private boolean callbackSent;
    private Handler handler;

    public BatchLoadTask(BatchLoadListener callback, int total, String tag) {
        this.callback = callback;
        this.total = total;
        this.tag = tag;
    }

    @Override
    public void onStart() {
        // do nothing
    }

    @Override
    public void onError(int errorCode, CharSequence errorMessage) {
        hasError = true;
        if (DEBUG) {
            LogUtils.logInfo("BatchLoadTask", "onError() called with: errorCode = [" + errorCode + "], errorMsg = [" + errorMessage + "]");
        }

        if (!callbackSent) {
            callback.onError(errorCode);
            callbackSent = true;
        }
    }

    /**
     * @param url  素材地址
     * @param sourceFromCache  为 1 时表示素材来自缓存
     */
    @Override
    public void onComplete(String url, final int sourceFromCache) {
        completedCount++;
        if (DEBUG) {
            LogUtils.logInfo("BatchLoadTask", tag + " onComplete url = [" + url + "], 来源于 sourceFromCache = [" + sourceFromCache + "], i = [" + completedCount + "], total = [" + total + "]");
        }
        if (completedCount == total) {
            if (!hasError) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // fromCache reflects only the flag of the completion that reached total.
                        // For example, two network downloads followed by one cached item gives
                        // true.
                        callback.onSuccess(sourceFromCache == 1);
                    }
                });
            } else if (!callbackSent) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If a material failed and no error was sent yet, reaching total posts onError with code 200.
                        callback.onError(200);
                    }
                });
            }
        }
    }

    public void cancel() {
    }
}
