package com.renvozo.business.ads.meitu.callback;

import com.renvozo.webview.mtscript.NetworkConfig;

import java.util.HashMap;

/**
 * This is a variant of NetworkCommand that also passes request headers. The other parameters match
 * fetch.
 */
public interface NetworkCommandWithHeaders {
    /**
     * 带请求头部的web请求
     *
     * @param context    当前mtnetwork命令所在页面的上下文
     * @param headers    请求头部
     * @param requestMap 请求参数
     * @param callback   网络配置
     */
    String fetchWithHeaders(android.content.Context context, String param, HashMap<String, String> headers, HashMap<String, String> requestMap, NetworkConfig callback);
}
