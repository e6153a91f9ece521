package com.renvozo.business.ads.core.presenter.display;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;

/**
 * Views of a DSP's ad: its layout ({@link #rootLayout}) and main image, and the strategy that
 * shows it.
 */
public abstract class DspDisplayView implements AdData {
    protected ViewGroup rootLayout;

    public abstract DisplayStrategy getDisplayStrategy();

    public abstract ImageView getMainImage();

    @Override
    public ViewGroup getContainer() {
        return rootLayout;
    }

    @Override
    public View getAdView() {
        return rootLayout;
    }

    @Override
    public View getRootView() {
        return rootLayout;
    }

    @Override
    public ImageView getLogoView() {
        return null;
    }

    @Override
    public SparseArray<View> getAdapterViews() {
        SparseArray<View> views = new SparseArray<>();
        views.put(0, getMainImage());
        return views;
    }

    @Override
    public SparseArray<View> getRawAdjustView() {
        SparseArray<View> views = new SparseArray<>();
        views.put(0, getMainImage());
        return views;
    }
}
