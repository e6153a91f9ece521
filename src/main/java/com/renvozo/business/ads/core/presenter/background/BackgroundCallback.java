package com.renvozo.business.ads.core.presenter.background;

import android.widget.ImageView;

import com.renvozo.business.ads.core.background.BackgroundDisplayView;
import com.renvozo.business.ads.core.presenter.base.AbsDisplayCallback;

/**
 * Callback of the background presenter.
 */
public abstract class BackgroundCallback extends AbsDisplayCallback<BackgroundDisplayView> {

    public void onDisplaySuccess(BackgroundDisplayView view) {
        onBindViewSuccess(view);
    }

    public void onDisplayFailure(BackgroundDisplayView view) {
        onBindViewFailure(view);
    }

    public void onImageLoadFailure(BackgroundDisplayView view, ImageView imageView, String url) {
        onImageDisplayException(view, imageView, url);
    }
}
