package com.renvozo.business.ads.core.data.net.config;

/**
 * 默认的网络通信配置实现
 */
public final class DefaultNetConfig implements NetConfig {
    /**部署环境名称*/
    private String name;
    /**请求地址*/
    private String url;
    /**标识是否启用*/
    private boolean enabled = false;
    /**请求环境*/
    private NetAppInfo env;

    /**
     * Values are stored as given with no null checks, so getUrl and getEnv can return null.
     */
    public DefaultNetConfig(String name, String url, boolean enabled, NetAppInfo env) {
        this.name = name;
        this.url = url;
        this.enabled = enabled;
        this.env = env;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public NetAppInfo getEnv() {
        return env;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
