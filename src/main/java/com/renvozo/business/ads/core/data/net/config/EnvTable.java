package com.renvozo.business.ads.core.data.net.config;

/**
 * 网络通信环境参数
 */
public final class EnvTable {
    /**
     * The three arrays are parallel: index i names the same environment in each, so they must keep
     * equal length and order. Indexes outside 0 to 5 throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] ENV_NAMES = new String[]{
            "test",
            "pre",
            "pre",
            "pre",
            "produce",
            "stable"
    };

    private static final String[] BASE_URLS = new String[]{
            "http://api.adhost.example",
            "http://api.adhost.example",
            "http://api.adhost.example",
            "http://api.adhost.example",
            "https://api.adhost.example",
            "http://api.adhost.example"
    };

    private static final boolean[] ENABLED_FLAGS = new boolean[]{
            true,
            false,
            true,
            true,
            false,
            true
    };

    public static boolean isEnabledAt(int i) {
        return ENABLED_FLAGS[i];
    }

    public static String nameAt(int i) {
        return ENV_NAMES[i];
    }

    /**
     * 获取baseUrl
     */
    public static String hostAt(int i) {
        return BASE_URLS[i];
    }
}
