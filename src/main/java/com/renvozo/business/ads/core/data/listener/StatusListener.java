package com.renvozo.business.ads.core.data.listener;

/**
 * Status状态的变化。
 */
public interface StatusListener {
    /**
     * 从网络获取正常状态返回值
     * @param errorCode
     * @param errorMsg
     */
    void onSuccess(int errorCode, String errorMsg);

    /**
     * 从网络获取错误状态码
     * @param errorCode
     * @param errorMsg
     */
    void onFailure(int errorCode, String errorMsg);
}
