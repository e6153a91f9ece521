package com.renvozo.business.ads.core.agent;

import android.support.annotation.Nullable;

import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;

import java.util.ArrayList;

/**
 * 当事件出现时回调
 */
public interface AdLoadCallback {
    /**
     * 广告位加载数据，开始
     * @param adLoadParams 广告加载参数
     */
    void onLoadStart(AdLoadParams adLoadParams);

    /**
     * 广告加载成功回调
     * @param adLoadParams 广告加载参数
     */
    void onLoadSuccess(AdLoadParams adLoadParams);

    /**
     * @param adLoadParams 广告加载参数
     */
    void onLoadFailed(AdLoadParams adLoadParams);

    /**
     * @param adLoadParams 广告加载参数
     * @param dataInfosBean 广告数据
     */
    void onDataLoaded(AdLoadParams adLoadParams, AdDataInfosBean dataInfosBean);

    /**
     * 加载cpm广告数据
     * @param adLoadParams 广告加载参数
     * @param cpmResultListener ICpmListener 回调，UI线程回调
     * @param priority 加载优先级
     * @param supportSlotTypes 获取对应优先级slot逗号分隔
     * @param timeout 预取此次耗时
     */
    void onCpmLoad(AdLoadParams adLoadParams, int timeout, ArrayList<String> supportSlotTypes, double priority, ICpmListener cpmResultListener);

    /**
     * @param adLoadParams 广告加载参数
     * @param cpmAgent CpmAgent
     * @param error 错误信息
     */
    void onCpmResult(AdLoadParams adLoadParams, @Nullable CpmAgent cpmAgent, String error);
}
