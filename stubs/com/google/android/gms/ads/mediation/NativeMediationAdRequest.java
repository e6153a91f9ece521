// Stand-in for the Google Mobile Ads SDK (play-services-ads 11): the request a native mediation adapter gets.
package com.google.android.gms.ads.mediation;

public interface NativeMediationAdRequest {
    boolean isAppInstallAdRequested();

    boolean isContentAdRequested();
}
