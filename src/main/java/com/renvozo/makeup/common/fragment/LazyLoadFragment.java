/*
 * Fragment base that defers data loading until two things are true: the fragment has been marked
 * visible through setUserVisibleHint, and its view has been initialized. Whichever comes last
 * triggers the load. onCreateView inflates getLayoutId, reusing a cached root view unless
 * shouldCacheView says no, then runs initView, then loads if the fragment is already visible.
 * lazyLoad is told when a load is the first one.
 */
package com.renvozo.makeup.common.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyLoadFragment extends BaseFragment {
    private View rootView;
    /**
     * Mirrors the last hint passed to setUserVisibleHint.
     */
    protected boolean isVisibleToUser = false;
    private boolean isViewInitialized = false;
    /**
     * Cleared after the first lazyLoad call, so only that call receives true.
     */
    private boolean isFirstLoad = true;

    protected abstract void initView(View view);

    /**
     * Can run many times: on each visible hint once the view is ready, and on each onCreateView
     * while visible. Subclasses use isFirst to tell the first load from reloads.
     */
    protected abstract void lazyLoad(boolean isFirst);

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Returning false inflates a fresh view on every onCreateView and runs initView on each one.
     */
    protected boolean shouldCacheView() {
        return true;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v;
        if (shouldCacheView()) {
            if (this.rootView == null) {
                this.rootView = inflater.inflate(getLayoutId(), container, false);
            }
            v = this.rootView;
        } else {
            v = inflater.inflate(getLayoutId(), container, false);
        }
        // initView runs once per inflated view: on the first view only when caching, on every view otherwise.
        if (!this.isViewInitialized || !shouldCacheView()) {
            initView(v);
            this.isViewInitialized = true;
        }
        // Covers the case where the hint arrived before the view existed. Example:
        // setUserVisibleHint(true) runs first and finds isViewInitialized false, so nothing loads.
        // Later onCreateView reaches this check and loads with isFirst true.
        if (this.isVisibleToUser) {
            loadDataIfReady();
        }
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            loadDataIfReady();
            return;
        }
        this.isVisibleToUser = false;
    }

    // Loads only once the view exists; tells the subclass whether this is the first load.
    private void loadDataIfReady() {
        if (this.isViewInitialized) {
            lazyLoad(this.isFirstLoad);
            if (this.isFirstLoad) {
                this.isFirstLoad = false;
            }
        }
    }
}
