package com.renvozo.business.ads.core.dsp;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.callback.LoadCallback;
import com.renvozo.business.ads.core.callback.TimerCallback;
import com.renvozo.business.ads.core.dsp.bean.DspNode;
import com.renvozo.business.ads.core.dsp.bean.DspRender;

/**
 * DSP广告的接口
 */
public interface Dsp {

    /**
     * build DSP request
     */
    void buildRequest(int position, String syncLoadParams, DspNode node);

    /**
     * render DSP UI
     */
    void render(DspRender dspRender, TimerCallback callback);

    /**
     * 获取 请求
     */
    AbsRequest getRequest();

    /**
     * 获取 启动界面 请求
     */
    AbsRequest getStartupRequest(String execType);


    /**
     * 广告展示
     */
    void renderNativePage(DspRender dspRender, LoadCallback callback);

    /**
     * 销毁
     */
    void destroy();


}
