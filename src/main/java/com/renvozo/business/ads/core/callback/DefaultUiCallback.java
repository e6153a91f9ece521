package com.renvozo.business.ads.core.callback;

/**
 * Breif 默认UI的回调
 */
public interface DefaultUiCallback {

    /**
     * 显示默认的UI元素
     *
     * @param message    请求的message
     * @param isMainPage 是否为主任务
     * @param showHasAd  是否显示有广告的UI
     * @param showNoAd   是否显示无广告的UI
     */
    void showDefaultUi(final String message, final boolean isMainPage, final int showHasAd, final int showNoAd);
}
