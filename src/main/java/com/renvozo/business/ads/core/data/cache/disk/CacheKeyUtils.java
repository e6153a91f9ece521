package com.renvozo.business.ads.core.data.cache.disk;

/**
 * The key a material url is kept under in the LRU disk cache.
 */
public final class CacheKeyUtils {

    private CacheKeyUtils() {
    }

    /**
     * GIFs are stored like any other file, so the key is the url itself either way.
     */
    public static String generateKey(String url, boolean isGif) {
        return url;
    }
}
