/*
 * Display strategy for BackgroundDisplayView that adds nothing of its own and passes the render
 * bean, view and id string unchanged to DspDisplayStrategy.
 */
package com.renvozo.business.ads.core.background;

import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.display.DspDisplayStrategy;

public class BackgroundDisplayArgs extends DspDisplayStrategy<BackgroundDisplayView> {
    public BackgroundDisplayArgs(DspRender dspRender, BackgroundDisplayView displayView, String adIdeaId) {
        super(dspRender, displayView, adIdeaId);
    }
}
