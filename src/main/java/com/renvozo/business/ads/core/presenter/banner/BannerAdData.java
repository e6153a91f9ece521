package com.renvozo.business.ads.core.presenter.banner;

import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.base.AbsAdData;

/**
 * Data of a banner ad: image, title, content and button text.
 */
public abstract class BannerAdData extends AbsAdData {

    public BannerAdData(DspRender dspRender) {
        this.dspBean = dspRender;
    }

    public abstract String getMainImageUrl();

    public abstract String getDspName();

    public String getContent() {
        return null;
    }

    /**
     * @return the url of the advertiser's icon, null when there is none
     */
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getDescription() {
        return getContent();
    }
}
