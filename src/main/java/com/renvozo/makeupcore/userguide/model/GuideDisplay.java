package com.renvozo.makeupcore.userguide.model;

/**
 * 引导层显示接口.
 */
public interface GuideDisplay {

    /**
     * 显示引导层.
     */
    void show();

    /**
     * 隐藏引导层.
     */
    void dismiss();

    /**
     * 引导层显示状况
     *
     * @return 引导层是否正在显示
     */
    boolean isShowing();
}
