package com.renvozo.business.ads.core.presenter.interstitial;

import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.base.AbsAdData;

/**
 * Data of an interstitial ad: its image and title, and how it is adjusted.
 */
public abstract class InterstitialAdData extends AbsAdData {

    public InterstitialAdData(DspRender dspRender) {
        this.dspBean = dspRender;
    }

    public abstract String getMainImageUrl();

    public abstract String getDspName();

    public String getIconUrl() {
        return null;
    }

    /**
     * @return "ui_type_interstitial" or "ui_type_interstitial_full_screen"
     */
    public String getUiType() {
        return "ui_type_interstitial";
    }

    /**
     * @return the adjuster: 101 screen-width image, 102 fit into the layout's max height, 0 none
     */
    public int getAdjustType() {
        return 101;
    }

    @Override
    public int getDisplayType() {
        return getAdjustType();
    }

    @Override
    public String getDescription() {
        return null;
    }
}
