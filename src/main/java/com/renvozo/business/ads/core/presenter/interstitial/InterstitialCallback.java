package com.renvozo.business.ads.core.presenter.interstitial;

import com.renvozo.business.ads.core.callback.ViewCallback;
import com.renvozo.business.ads.core.presenter.base.AbsDisplayCallback;

/**
 * Callback of the interstitial presenter.
 */
public abstract class InterstitialCallback extends AbsDisplayCallback<NativeAdResult> {

    /**
     * @return what the close button does, null for nothing
     */
    public ViewCallback getCloseCallback() {
        return null;
    }
}
