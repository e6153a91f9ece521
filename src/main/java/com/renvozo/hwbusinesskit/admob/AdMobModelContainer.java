/*
 * Wraps one loaded native ad for passing around, holding either an app install ad, a content ad,
 * or both in public fields; the one-argument constructors leave the other field null.
 */
package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdMobModelContainer {

    public NativeAppInstallAd appInstallAd;
    public NativeContentAd contentAd;

    /**
     * Delegates to the two-argument constructor with a null content ad.
     */
    public AdMobModelContainer(NativeAppInstallAd nativeAppInstallAd) {
        this(nativeAppInstallAd, null);
    }

    public AdMobModelContainer(NativeAppInstallAd nativeAppInstallAd, NativeContentAd nativeContentAd) {
        appInstallAd = nativeAppInstallAd;
        contentAd = nativeContentAd;
    }

    public AdMobModelContainer(NativeContentAd nativeContentAd) {
        this(null, nativeContentAd);
    }
}
