/*
 * Prefetches the save/share page banner at most once every five minutes. The last prefetch time is
 * kept in preferences, so the limit holds across restarts.
 */
package com.renvozo.makeup.ad;

import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.library.util.prefs.PreferenceUtils;

/**
 * 广告数据预请求工具类
 */
public class AdPreloader {

    private static final long TIME_MILLISECONDS_IN_5_MINUTES = 1000 * 60 * 5;


    public static void preloadBanner() {
        // A stored time of 0 makes the first call prefetch; if the clock moved back, the
        // difference is negative and prefetching waits.
        boolean shouldPreload = (System.currentTimeMillis() - getLastPreloadTime()) >= TIME_MILLISECONDS_IN_5_MINUTES;
        if (shouldPreload) {
            DataManager.PrefetchAd.prefetchByConfigId("save_share_page_banner");
            saveLastPreloadTime(System.currentTimeMillis());
        }
    }

    private static void saveLastPreloadTime(long millis) {
        PreferenceUtils.putLong("MakeupAD", "key_last_preload_time", millis);
    }

    private static long getLastPreloadTime() {
        return PreferenceUtils.getLong("MakeupAD", "key_last_preload_time", 0L);
    }
}
