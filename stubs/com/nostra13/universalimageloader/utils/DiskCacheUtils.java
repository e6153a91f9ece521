package com.nostra13.universalimageloader.utils;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;

/**
 * Stand-in for the app's fork of Universal Image Loader 1.9.5 (shadows the served class of the
 * same name, whose members nothing here calls). GIFs are loaded like any image in this stand-in, so
 * a GIF is on disk when the disk cache holds a file for its uri.
 */
public final class DiskCacheUtils {
    private DiskCacheUtils() {
    }

    public static boolean isInDiskCacheAsGif(String imageUri, DiskCache diskCache) {
        File file = diskCache.get(imageUri);
        return file != null && file.exists();
    }
}
