// Stand-in for the Google Mobile Ads SDK (play-services-ads 11): what the native ad views share. Binding an ad
// (setNativeAd) records its impression and makes its asset views clickable; a click goes to the ad's listener.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.StandInAds;

import java.util.ArrayList;
import java.util.List;

abstract class NativeAdViewBase extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();
    private NativeAd nativeAd;

    NativeAdViewBase(Context context) {
        super(context);
    }

    NativeAdViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    NativeAdViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void registerAsset(View view) {
        if (view != null && !assetViews.contains(view)) {
            assetViews.add(view);
        }
    }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
        if (ad instanceof StandInAds.Trackable) {
            final StandInAds.Trackable trackable = (StandInAds.Trackable) ad;
            for (View v : assetViews) {
                v.setOnClickListener(view -> trackable.performClick());
            }
            trackable.recordImpression();
        }
    }

    NativeAd getNativeAd() {
        return nativeAd;
    }

    public void destroy() {
        for (View v : assetViews) {
            v.setOnClickListener(null);
        }
        assetViews.clear();
        nativeAd = null;
    }
}
