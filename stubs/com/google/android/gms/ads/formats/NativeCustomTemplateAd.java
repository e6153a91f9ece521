// Stand-in for the Google Mobile Ads SDK (play-services-ads 11): a DFP custom-template ad (see internal.StandInAds).
package com.google.android.gms.ads.formats;

public interface NativeCustomTemplateAd {

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }

    CharSequence getText(String assetName);

    NativeAd.Image getImage(String assetName);

    String getCustomTemplateId();

    void recordImpression();

    void performClick(String assetName);

    void destroy();
}
