/*
 * Specializes DspDisplayStrategy for SplashDisplayView, passing the render bean, view and DSP name
 * unchanged to the parent constructor.
 */
package com.renvozo.business.ads.core.splash;

import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.display.DspDisplayStrategy;

public class SplashDisplayStrategy extends DspDisplayStrategy<SplashDisplayView> {

    public SplashDisplayStrategy(DspRender dspBean, SplashDisplayView displayView, String dspName) {
        super(dspBean, displayView, dspName);
    }

}
