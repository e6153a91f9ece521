package com.renvozo.business.ads.core.callback;

/**
 * 定时器的回调
 */
public interface TimerCallback {

    /**
     * 开始计时
     */
    void onStart();

    /**
     * 结束计时
     */
    void onStop();

    /**
     * 完成计时
     *
     * @param delayMills 延迟时间
     */
    void onDelay(final long delayMills);
}
