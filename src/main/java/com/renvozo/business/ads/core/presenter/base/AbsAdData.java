/*
 * Base ad data that gives every optional DspData field a default: no logo, zero logo size, display
 * type 0 and not downloadable. Subclasses override what they supply, and getButtonText picks the
 * download label or the details label from isDownloadable.
 */
package com.renvozo.business.ads.core.presenter.base;

import android.graphics.Bitmap;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.presenter.DspData;
import com.renvozo.business.ads.core.dsp.bean.DspRender;

public abstract class AbsAdData implements DspData {

    /**
     * Never assigned here; getDspBean returns null unless a subclass sets it.
     */
    protected DspRender dspBean;

    public AbsAdData() {
    }

    public String getButtonText() {
        return MtbGlobalAdConfig.getApplication().getResources().getString(isDownloadable() ?
                AdContext.StringRes.mtb_btn_download_immediately : AdContext.StringRes
                .mtb_btn_details);
    }

    @Override
    public boolean hasAdLogo() {
        return false;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public int getLogoHeight() {
        return 0;
    }

    @Override
    public int getLogoWidth() {
        return 0;
    }

    @Override
    public int getDisplayType() {
        // Type 0 is what AbsPresenter.adjustView hands to LayoutAdjustFactory unless a subclass
        // overrides this.
        return 0;
    }

    public boolean isDownloadable() {
        return false;
    }

    @Override
    public DspRender getDspBean() {
        return dspBean;
    }
}
