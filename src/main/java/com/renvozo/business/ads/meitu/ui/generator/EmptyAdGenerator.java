/*
 * Generator that adds no views of its own: createViews is empty, so generate relies only on the
 * steps inherited from BaseAdGenerator.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.meitu.KitRequest;

public final class EmptyAdGenerator extends BaseAdGenerator {
    private static final boolean DEBUG = LogUtils.enabled;

    public EmptyAdGenerator(KitRequest helper, DspRender dspRender) {
        super(helper, dspRender);
    }

    @Override
    protected void createViews() {
    }
}
