package com.renvozo.business.ads.admob.data;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * A loaded AdMob native ad as the memory cache keeps it: its kind, when it was loaded and the ad.
 */
public class AdmobNativeAd {
    public String adType;
    public long timeStamp;
    public NativeContentAd nativeContentAd;

    @Override
    public String toString() {
        return "AdmobNativeAd{adType='" + adType + "', timeStamp=" + timeStamp + '}';
    }
}
