package com.renvozo.business.ads.core.data.net.config;

/**
 * 网络通信配置
 */
public interface NetConfig {
    /**
     * 获取请求Url地址
     *
     * @return url地址字符串
     */
    String getUrl();

    /**
     * 获取请求环境信息
     * @return 返回请求环境信息
     */
    NetAppInfo getEnv();

    /**
     * 是否启用此环境进行请求
     * @return 启用返回true，否则返回false
     */
    boolean isEnabled();

}
