package com.renvozo.business.ads.core.data.net.config;

/**
 * The app as the ad server knows it: platform name, key and id.
 */
public class NetAppInfo {
    private final String name;
    private final String key;
    private final String id;

    public NetAppInfo(String name, String key, String id) {
        this.name = name;
        this.key = key;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "NetAppInfo{" + "name='" + name + '\'' + ", key='" + key + '\'' + ", id='" + id + '\'' + '}';
    }
}
