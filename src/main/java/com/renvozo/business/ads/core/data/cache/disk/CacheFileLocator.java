package com.renvozo.business.ads.core.data.cache.disk;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;

/**
 * Looks files up in the material disk cache (a Universal Image Loader {@link DiskCache}).
 */
public final class CacheFileLocator {

    private CacheFileLocator() {
    }

    /**
     * @return the cached file of the key, or null when there is no cache or no such file
     */
    public static File find(String key, DiskCache cache) {
        if (cache == null || key == null) {
            return null;
        }
        File file = cache.get(key);
        return file != null && file.exists() ? file : null;
    }

    public static boolean exists(String key, DiskCache cache) {
        return find(key, cache) != null;
    }

    /**
     * @return the cached file of a material url
     */
    public static File findFile(String url, DiskCache cache) {
        return find(CacheKeyUtils.generateKey(url, false), cache);
    }

    public static File findGifFile(String url, DiskCache cache) {
        return find(CacheKeyUtils.generateKey(url, true), cache);
    }

    /**
     * @return the cached file of a material url, GIF or not (by its name)
     */
    public static File locateFile(String url, DiskCache cache) {
        return url == null ? null : find(CacheKeyUtils.generateKey(url, url.contains(".gif")), cache);
    }
}
