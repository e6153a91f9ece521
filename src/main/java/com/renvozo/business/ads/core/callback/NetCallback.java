package com.renvozo.business.ads.core.callback;

/**
 * 网络连接变化的回调
 *
 */
public interface NetCallback {

    /**
     * 连接
     */
    void onConnect();

    /**
     * 断开
     */
    void onDisconnect();

}
