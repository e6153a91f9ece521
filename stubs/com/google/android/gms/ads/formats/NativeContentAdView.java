// Stand-in for the Google Mobile Ads SDK (play-services-ads 11): the view a native content ad is shown in.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdViewBase {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View logoView;
    private View imageView;
    private View advertiserView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
        registerAsset(view);
    }

    public void setBodyView(View view) {
        bodyView = view;
        registerAsset(view);
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
        registerAsset(view);
    }

    public void setLogoView(View view) {
        logoView = view;
        registerAsset(view);
    }

    public void setImageView(View view) {
        imageView = view;
        registerAsset(view);
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
        registerAsset(view);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public View getLogoView() {
        return logoView;
    }

    public View getImageView() {
        return imageView;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }
}
