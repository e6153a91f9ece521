package com.renvozo.business.ads.core.utils.observer;

/**
 * 监听更新事件
 *
 */
public interface UpdateListener<Param> {

    /**
     * 更新监听
     *
     * @param action     事件类型
     * @param parameters 参数
     */
    void onUpdate(final String action, final Param... parameters);
}
