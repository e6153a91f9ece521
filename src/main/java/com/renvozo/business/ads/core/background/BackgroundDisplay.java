/*
 * Abstract ad data for the background display that reports display type 1001 and stores the render
 * bean in the inherited field. Subclasses supply the main image URL and the name.
 */
package com.renvozo.business.ads.core.background;

import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.base.AbsAdData;

public abstract class BackgroundDisplay extends AbsAdData {
    public BackgroundDisplay(DspRender dspBean) {
        this.dspBean = dspBean;
    }

    @Override
    public int getDisplayType() {
        return 1001;
    }

    public abstract String getMainImageUrl();

    public abstract String getDspName();
}
