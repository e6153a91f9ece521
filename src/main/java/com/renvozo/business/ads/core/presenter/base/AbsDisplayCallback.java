package com.renvozo.business.ads.core.presenter.base;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.DisplayCallback;

/**
 * A DSP's callback of a presenter. The presenters report the binding (onBindViewSuccess /
 * onBindViewFailure); the adjusters report through {@link DisplayCallback}: onRecycle when the ad
 * is adjusted, onBind when it can't be, onImageLoaded when its image fails and onDisplay when the
 * ad then can't be shown. Those are passed on to the methods a DSP overrides.
 */
public abstract class AbsDisplayCallback<V extends AdData> implements DisplayCallback<V> {

    public void onBindViewSuccess(V view) {
    }

    public void onBindViewFailure(V view) {
    }

    public void onAdjustSuccess(V view) {
    }

    public void onAdjustFailure(V view) {
    }

    public void onImageDisplayException(V view, ImageView imageView, String url) {
    }

    /**
     * @return what a tap on the ad does, null for nothing
     */
    public View.OnClickListener getClickListener() {
        return null;
    }

    @Override
    public final void onBind(V view) {
        onAdjustFailure(view);
    }

    @Override
    public final void onRecycle(V view) {
        onAdjustSuccess(view);
    }

    @Override
    public final void onImageLoaded(V view, ImageView imageView, String imageUrl) {
        onImageDisplayException(view, imageView, imageUrl);
    }

    @Override
    public final void onDisplay(V view) {
        onBindViewFailure(view);
    }
}
