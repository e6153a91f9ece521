package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.callback.ProgressCallback;

/**
 * The request side of a CPM DSP, run by the network dispatcher.
 */
public interface IExecutable {
    void execute();

    void cancel();

    void clear();

    void onTimeout();

    /**
     * @return true when an ad is cached and can be shown without a request
     */
    boolean isCacheAvailable();

    /**
     * @return true when the cached ad was loaded by this DSP itself
     */
    boolean isCacheOwnLoaded();

    /**
     * Loads the next ad into the cache.
     */
    void loadNext(int position, String dspName, ProgressCallback callback);
}
