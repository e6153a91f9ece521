/*
 * Bundle of the inputs a presenter needs: the ad data, the callback it uses as its strategy, and
 * two optional view groups. All fields are set once in the constructor and only read afterwards
 * through getters.
 */
package com.renvozo.business.ads.core.presenter;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.utils.LogUtils;

public class PresenterArgs<M extends DspData, C extends DisplayCallback> {
    private static final boolean debug = LogUtils.enabled;

    private M mData;
    /**
     * Typed as a DisplayCallback despite the name; AbsPresenter.apply returns early when this or
     * the data is null.
     */
    private C mStrategy;
    private ViewGroup parent;
    private ViewGroup wrapperLayout;

    public PresenterArgs(M data, C strategy) {
        // Leaves both parent and wrapper layout null.
        this(data, strategy, null, null);
    }

    public PresenterArgs(M data, C strategy, ViewGroup parent, ViewGroup wrapperLayout) {
        this.mData = data;
        this.mStrategy = strategy;
        this.parent = parent;
        this.wrapperLayout = wrapperLayout;

        if (debug) {
            LogUtils.logInfo("PresenterArgs", "[PresenterArgs] PresenterArgs()" +
                    " parent = " + parent + ", wrapperLayout = " + wrapperLayout);
        }
    }

    public M getData() {
        return mData;
    }

    public C getStrategy() {
        return mStrategy;
    }

    public ViewGroup getParent() {
        return parent;
    }

    public ViewGroup getWrapperLayout() {
        return wrapperLayout;
    }
}
