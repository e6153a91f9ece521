package com.nostra13.universalimageloader.network.analysis;

import android.util.LruCache;

/**
 * Stand-in for the app's fork of Universal Image Loader 1.9.5: a bounded cache of load timings,
 * key to milliseconds taken, holding at most maxSize entries (the oldest is evicted first).
 */
public class BaseAnalysisCache extends LruCache<String, Long> {
    public BaseAnalysisCache(int maxSize) {
        super(maxSize);
    }
}
