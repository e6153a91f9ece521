package com.nostra13.universalimageloader.core.imageaware;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Stand-in for the app's fork of Universal Image Loader 1.9.5: the drawable the fork hands to
 * ImageLoadingListener.onLoadingComplete. Here it is a plain BitmapDrawable of the loaded bitmap
 * (a GIF shows as its first frame).
 */
public class BaseBitmapDrawable extends BitmapDrawable {
    public BaseBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
