/*
 * Hooks a display callback receives for an ad view: bind, display, recycle and image loaded.
 */
package com.renvozo.business.ads.core.presenter;

import android.widget.ImageView;

public interface DisplayCallback<V extends AdData> {
    void onBind(V view);
    void onDisplay(V view);
    void onRecycle(V view);
    void onImageLoaded(V view, ImageView imageView, String imageUrl);
}
