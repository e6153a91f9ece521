/*
 * Static pass-throughs to the com.tencent.smtt.sdk CacheManager, so callers reach the web engine's
 * cache through this package; each method returns the SDK's result unchanged and adds no state or
 * error handling.
 */
package com.renvozo.webview.core;

import com.tencent.smtt.sdk.CacheManager;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public class CommonCacheManager {
    @Deprecated
    public static boolean cacheDisabled() {
        return CacheManager.cacheDisabled();
    }

    public static InputStream getCacheFile(String url, boolean flag) {
        return CacheManager.getCacheFile(url, flag);
    }

    public static Object getCacheFile(String url, Map<String, String> headers) {
        return CacheManager.getCacheFile(url, headers);
    }

    @Deprecated
    public static File getCacheFileBaseDir() {
        return CacheManager.getCacheFileBaseDir();
    }
}
