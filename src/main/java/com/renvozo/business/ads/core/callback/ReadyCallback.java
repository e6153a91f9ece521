package com.renvozo.business.ads.core.callback;

/**
 * 渲染就绪的回调
 *
 */
public interface ReadyCallback {

    /**
     * 就绪
     */
    void onReady();

}
