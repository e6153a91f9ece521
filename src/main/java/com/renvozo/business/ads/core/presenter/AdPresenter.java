package com.renvozo.business.ads.core.presenter;

/**
 * Binds an ad's data to views and hands the result to the callback.
 */
public interface AdPresenter<M extends DspData, C extends DisplayCallback> {
    void apply(PresenterArgs<M, C> presenterArgs);
}
