package com.renvozo.makeupcore.userguide.model;

/**
 * 新手引导的回调接口.
 */
public interface GuideCallback {
    /**
     * 新手引导Guide消失时的回调.
     */
    void onDismiss();
}
