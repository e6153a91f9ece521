package com.renvozo.libmtsns.framwork.core;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One image to share: a bitmap or the address of an image.
 */
public class ImageItem {
    public Bitmap bitmap;
    public Uri imageUrl;
}
