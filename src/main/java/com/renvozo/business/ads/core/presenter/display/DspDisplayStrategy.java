package com.renvozo.business.ads.core.presenter.display;

import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.base.AbsDisplayStrategy;

/**
 * Tells the layout's default-UI callback whether the DSP's ad is displayed: on success the default
 * UI is not shown, on failure it is.
 */
public class DspDisplayStrategy<V extends AdData> extends AbsDisplayStrategy<V> {

    public DspDisplayStrategy(DspRender dspRender, V view, String dspName) {
        super(dspRender, view, dspName);
    }

    @Override
    protected void onDisplaySuccess() {
        invokeCallback(true);
    }

    @Override
    protected void onDisplayFailure() {
        invokeCallback(false);
    }
}
