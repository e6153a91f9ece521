package com.renvozo.business.ads.core.callback;

/**
 * 打开关闭双态组件的回调
 *
 */
public interface ToggleCallback {

    /**
     * 打开
     */
    void onOpen();

    /**
     * 关闭
     */
    void onClose();
}
