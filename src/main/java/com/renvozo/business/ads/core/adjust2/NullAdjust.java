/*
 * Does nothing but log when debug logging is on; it never calls the callback, so neither onBind
 * nor onRecycle reaches the caller.
 */
package com.renvozo.business.ads.core.adjust2;

import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.DspData;
import com.renvozo.business.ads.core.presenter.Adjuster;
import com.renvozo.business.ads.core.presenter.DisplayCallback;
import com.renvozo.business.ads.core.utils.LogUtils;

public class NullAdjust implements Adjuster {
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    public void adjust(DspData presenterArgs, AdData displayView, DisplayCallback callback) {
        if (DEBUG) {
            LogUtils.d("NullAdjust", "[NullAdjust] adjust()");
        }
    }
}
