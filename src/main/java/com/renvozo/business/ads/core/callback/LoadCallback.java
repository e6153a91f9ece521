package com.renvozo.business.ads.core.callback;

/**
 * 加载相关的回调
 *
 */
public interface LoadCallback {

    /**
     * 请求开始
     */
    void onStart();

    /**
     * 请求失败
     *
     * @param status 错误码
     * @param reason 错误信息
     */
    void onError(final int status, final String reason);
}
