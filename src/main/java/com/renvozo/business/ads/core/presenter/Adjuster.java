package com.renvozo.business.ads.core.presenter;

/**
 * Fits a bound ad into its layout (see LayoutAdjustFactory). It reports through the callback:
 * onRecycle when the ad is adjusted, onBind when it can't be.
 */
public interface Adjuster {
    void adjust(DspData data, AdData view, DisplayCallback callback);
}
