/*
 * Singleton that keeps one preload result string under a fixed key in its own table; the base
 * class digests the key and encrypts the value. savePreloadCache writes the string and
 * getPreloadCache reads it back, giving "" when nothing has been saved.
 */
package com.renvozo.business.ads.core.data.cache.preference;

import android.text.TextUtils;

/**
 * 预加载数据的缓存
 */
public class PreloadPreference extends BaseSpPreference {

    private PreloadPreference() {
    }

    /**
     * 缓存预加载数据的key
     */
    private static final String SP_KEY_PRELOAD_CACHE = "sp_preload_cache";

    public static PreloadPreference getInstance() {
        return PreloadPreference.InstanceHolder.INSTANCE;
    }

    /**
     * 获取文件缓存名
     */
    @Override
    protected String getTableName() {
        return "sp_preload_table";
    }

    /**
     * 获取缓存的预加载数据
     */
    public String getPreloadCache() {
        return readValue(SP_KEY_PRELOAD_CACHE);
    }

    /**
     * 缓存预加载数据
     */
    public void savePreloadCache(String resultJson) {
        // Empty input is ignored, so an earlier cached result is kept rather than cleared.
        if (!TextUtils.isEmpty(resultJson)) {
            PreferenceValues values = new PreferenceValues();
            values.put(SP_KEY_PRELOAD_CACHE, resultJson);
            putValues(values);
        }
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static PreloadPreference INSTANCE = new PreloadPreference();
    }

}
