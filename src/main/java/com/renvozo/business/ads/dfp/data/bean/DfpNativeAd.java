/*
 * Pairs a loaded NativeContentAd with its save time and a caller-supplied hash code;
 * DfpMemoryCache fills these fields and checks expiry against timeStamp.
 */
package com.renvozo.business.ads.dfp.data.bean;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * {@link NativeContentAd} 解析对象
 *
 */
public class DfpNativeAd {
    public NativeContentAd nativeContentAd;
    public long timeStamp;
    public int loadedHashCode;

    @Override
    public String toString() {
        // Only the time stamp and hash code are printed; the ad object itself is left out of the
        // text.
        return "DfpNativeAd{" +
                ", timeStamp=" + timeStamp +
                ", loadedHashCode=" + loadedHashCode +
                '}';
    }
}
