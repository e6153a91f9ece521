package com.renvozo.business.ads.core.splash;

import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.base.AbsAdData;

/**
 * 广告数据抽象类
 */
public abstract class SplashData extends AbsAdData {
    /**
     * @param dspRenderBean dsp bean
     */
    public SplashData(DspRender dspRenderBean) {
        this.dspBean = dspRenderBean;
    }

    /**
     * 获取广告类型
     *
     * @return displayType the displayType of the data
     */
    @Override
    public int getDisplayType() {
        // The same value applies to every subclass that does not override this.
        return 1002;
    }

    public abstract String getMainImageUrl();

    public abstract String getDspName();
}
