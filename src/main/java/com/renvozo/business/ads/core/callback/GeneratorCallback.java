package com.renvozo.business.ads.core.callback;

/**
 * Breif 广告数据构造器回调
 */
public interface GeneratorCallback {

    /**
     * 广告数据构造成功的回调
     */
    void onGeneratorSuccess();

    /**
     * 广告数据构造失败的回调
     */
    void onGeneratorFail();
}
