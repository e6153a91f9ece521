package com.nostra13.universalimageloader.utils;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.Comparator;

/**
 * Stand-in for the app's fork of Universal Image Loader 1.9.5 (shadows the served class of the
 * same name). Memory cache keys are "uri_WIDTHxHEIGHT": generateKey is used by the stand-in
 * ImageLoader, createFuzzyKeyComparator by the served configuration builder, and the fork's
 * isInMemoryCache by the app.
 */
public final class MemoryCacheUtils {
    private MemoryCacheUtils() {
    }

    public static String generateKey(String imageUri, ImageSize targetSize) {
        return imageUri + "_" + targetSize.getWidth() + "x" + targetSize.getHeight();
    }

    /** Keys of the same uri compare equal, whatever their size. */
    public static Comparator<String> createFuzzyKeyComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String key1, String key2) {
                return uriOf(key1).compareTo(uriOf(key2));
            }
        };
    }

    /** True when the cache holds the image of this uri at any size. */
    public static boolean isInMemoryCache(String imageUri, MemoryCache memoryCache) {
        for (String key : memoryCache.keys()) {
            if (uriOf(key).equals(imageUri)) {
                return true;
            }
        }
        return false;
    }

    private static String uriOf(String key) {
        return key.substring(0, key.lastIndexOf('_'));
    }
}
