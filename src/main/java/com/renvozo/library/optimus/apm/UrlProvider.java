/*
 * Picks the stat endpoint: the debug address in debug mode, otherwise the HTTPS release address.
 */
package com.renvozo.library.optimus.apm;

/**
 * URL 地址生成
 */

public class UrlProvider {
    public static String getStatUrl(boolean debugMode) {
        return debugMode ? "http://pre.stat.example/apm/stat" : "https://stat.example/apm/stat";
    }
}
