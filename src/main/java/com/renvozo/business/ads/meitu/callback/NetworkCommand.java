package com.renvozo.business.ads.meitu.callback;

import com.renvozo.webview.mtscript.NetworkConfig;

import java.util.HashMap;

/**
 * This is the same as NetworkCommandWithHeaders, but no header map is passed.
 */
public interface NetworkCommand {
    /**
     * get 拦截mtnetwork命令
     *
     * @param context    当前mtnetwork命令所在页面的上下文
     * @param callback   网络配置
     */
    String fetch(android.content.Context context, String param, HashMap<String, String> requestMap, NetworkConfig callback);
}
