// Stand-in for the Google Mobile Ads SDK (play-services-ads 11): what a custom-event native adapter reports to.
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.mediation.NativeAdMapper;

public interface CustomEventNativeListener {
    void onAdLoaded(NativeAdMapper mapper);

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdLeftApplication();

    void onAdImpression();
}
