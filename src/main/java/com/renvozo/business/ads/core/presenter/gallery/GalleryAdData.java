package com.renvozo.business.ads.core.presenter.gallery;

import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.base.AbsAdData;

/**
 * Data of a gallery ad: image, title, content and button text.
 */
public abstract class GalleryAdData extends AbsAdData {

    public GalleryAdData(DspRender dspRender) {
        this.dspBean = dspRender;
    }

    public abstract String getMainImageUrl();

    public abstract String getDspName();

    public String getContent() {
        return null;
    }

    @Override
    public String getDescription() {
        return getContent();
    }
}
