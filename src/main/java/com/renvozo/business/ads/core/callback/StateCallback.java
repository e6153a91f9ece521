package com.renvozo.business.ads.core.callback;

/**
 * 页面生命周期回调
 *
 */
public interface StateCallback {
    /**
     * 进入
     */
    void onEnter();

    /**
     * 离开
     */
    void onExit();
}
