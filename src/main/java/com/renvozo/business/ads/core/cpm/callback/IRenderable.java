package com.renvozo.business.ads.core.cpm.callback;

import com.renvozo.business.ads.core.dsp.bean.DspRender;

/**
 * The render side of a CPM DSP: lays the won ad out in the render's layout.
 */
public interface IRenderable {
    void layout(DspRender dspRender);
}
