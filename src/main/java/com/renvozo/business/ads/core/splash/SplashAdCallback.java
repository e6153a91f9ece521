package com.renvozo.business.ads.core.splash;

import android.widget.ImageView;

import com.renvozo.business.ads.core.presenter.base.AbsDisplayCallback;

/**
 * Callback of the splash presenter.
 */
public abstract class SplashAdCallback extends AbsDisplayCallback<SplashDisplayView> {

    public void onDisplaySuccess(SplashDisplayView view) {
        onBindViewSuccess(view);
    }

    public void onDisplayFailed(SplashDisplayView view) {
        onBindViewFailure(view);
    }

    public void onImageLoadFailed(SplashDisplayView view, ImageView imageView, String url) {
        onImageDisplayException(view, imageView, url);
    }
}
