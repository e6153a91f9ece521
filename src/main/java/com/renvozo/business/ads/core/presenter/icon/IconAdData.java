package com.renvozo.business.ads.core.presenter.icon;

import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.base.AbsAdData;

/**
 * Data of an icon ad: one image.
 */
public abstract class IconAdData extends AbsAdData {

    public IconAdData(DspRender dspRender) {
        this.dspBean = dspRender;
    }

    public abstract String getMainImageUrl();

    public abstract String getDspName();

    /**
     * @return true to show the icon round (display type 100), else square (200)
     */
    public boolean isCircleImage() {
        return false;
    }

    @Override
    public int getDisplayType() {
        return isCircleImage() ? 100 : 200;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }
}
