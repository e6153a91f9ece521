package com.renvozo.business.ads.core.data.config;

import com.renvozo.business.ads.core.data.cache.file.FileCache;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * What the ad SDK's A/B tests and its material cache are set up with.
 */
public final class AbTestRegistry {
    /**
     * The A/B test tags the server may name (see ABTest).
     */
    public static final Set<String> validTests = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "abtest_first", "abtest_second", "abtest_third", "abtest_forth")));

    /**
     * The strategies MtbBaseLayout#setUseABTestStrategy accepts: the same tags.
     */
    public static final Set<String> AB_TEST_STRATEGIES = validTests;

    /**
     * The DFP DSPs, left out of the prefetch of main ads.
     */
    public static final Set<String> dfpDspNames = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "dfp", "dfp_tw", "dfp_mo", "dfp_hk")));

    /**
     * Where downloads are written before they go into the LRU cache: the media cache folder
     * (null while the SDK has no Application).
     */
    public static String cacheDir = FileCache.getMediaCachePath();

    private static volatile long maxCacheSize = 100L * 1024 * 1024;

    private AbTestRegistry() {
    }

    /**
     * @return the size of the material LRU cache, in bytes
     */
    public static long getCacheSize() {
        return maxCacheSize;
    }

    public static void setMaxCacheSize(long size) {
        maxCacheSize = size;
    }
}
