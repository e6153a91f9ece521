// Stand-in for the Google Mobile Ads SDK (play-services-ads 11): the base of the native ad formats.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    /** An image asset: its URL, and a drawable only when the SDK was asked to load images itself (never here). */
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }
}
