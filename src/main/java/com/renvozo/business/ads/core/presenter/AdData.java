package com.renvozo.business.ads.core.presenter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The views of a displayed ad, as the presenters and the adjusters (adjust2) see them.
 */
public interface AdData {
    /**
     * @return the group that holds the ad's views
     */
    ViewGroup getContainer();

    /**
     * @return the view that the adjusters put into the ad layout
     */
    View getAdView();

    /**
     * @return the outermost view of the ad
     */
    View getRootView();

    /**
     * @return the view of the ad's logo, null when there is none
     */
    ImageView getLogoView();

    /**
     * @return the views an adjuster sizes: 0 the main image, 1 the text under it (if any)
     */
    SparseArray<View> getAdapterViews();

    /**
     * @return the views an adjuster scales: 0 the main image
     */
    SparseArray<View> getRawAdjustView();
}
