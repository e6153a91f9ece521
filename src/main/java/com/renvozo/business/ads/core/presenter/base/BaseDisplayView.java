package com.renvozo.business.ads.core.presenter.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.DisplayStrategy;

/**
 * Views of an ad whose layout is {@link #keyView}, with one image.
 */
public abstract class BaseDisplayView implements AdData {
    protected ViewGroup keyView;

    public abstract ImageView getImageView();

    public abstract DisplayStrategy getBinder();

    @Override
    public ViewGroup getContainer() {
        return keyView;
    }

    @Override
    public View getAdView() {
        return keyView;
    }

    @Override
    public View getRootView() {
        return keyView;
    }

    @Override
    public ImageView getLogoView() {
        return null;
    }

    @Override
    public SparseArray<View> getAdapterViews() {
        SparseArray<View> views = new SparseArray<>();
        views.put(0, getImageView());
        return views;
    }

    @Override
    public SparseArray<View> getRawAdjustView() {
        return getAdapterViews();
    }
}
