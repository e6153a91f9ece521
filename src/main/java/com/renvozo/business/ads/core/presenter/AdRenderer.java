/*
 * Contract for drawing an ad's image from a URL into an ImageView.
 */
package com.renvozo.business.ads.core.presenter;

import android.widget.ImageView;

public interface AdRenderer {
    void render(final AdData adData, DisplayCallback<AdData> callback, ImageView imageView, String url);
}
