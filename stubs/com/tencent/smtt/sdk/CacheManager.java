// Stand-in for the Tencent X5 web core (com.tencent.smtt, tbs SDK not on Maven Central), over android.webkit.
// The system WebView keeps its cache to itself: there is no cache file to hand out.
package com.tencent.smtt.sdk;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public class CacheManager {

    public static boolean cacheDisabled() {
        return false;
    }

    public static InputStream getCacheFile(String url, boolean flag) {
        return null;
    }

    public static Object getCacheFile(String url, Map<String, String> headers) {
        return null;
    }

    public static File getCacheFileBaseDir() {
        return null;
    }
}
