package com.renvozo.business.ads.core.presenter.display;

import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.base.AbsDisplayStrategy;

/**
 * Shows the DSP's ad: on success its outermost view goes into the layout and the default UI is not
 * shown; on failure the default UI is shown.
 */
public class DspDisplayStrategy<V extends AdData> extends AbsDisplayStrategy<V> {

    public DspDisplayStrategy(DspRender dspRender, V view, String dspName) {
        super(dspRender, view, dspName);
    }

    @Override
    protected void onDisplaySuccess() {
        if (container.getParent() == null) {
            mtbBaseLayout.addView(container);
        }
        invokeCallback(true);
    }

    @Override
    protected void onDisplayFailure() {
        invokeCallback(false);
    }
}
