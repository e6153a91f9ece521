package com.renvozo.business.ads.core.callback;

/**
 * 关闭按钮操作的回调
 *
 */
public interface CloseCallback {

    /**
     * 关闭
     */
    void onClose();
}
