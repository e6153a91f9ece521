package com.renvozo.library.util.b;

import android.graphics.Bitmap;

import com.renvozo.library.util.bitmap.BitmapUtils;

/**
 * Bitmap helpers under their short names; the work is {@link BitmapUtils}'.
 */
public class a_2 {

    /** The bitmap is usable (not null, not recycled). */
    public static boolean a(Bitmap bitmap) {
        return BitmapUtils.isAvailable(bitmap);
    }

    /** Saves the bitmap to the path; true when written. */
    public static boolean a(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        return BitmapUtils.saveBitmap(bitmap, path, format);
    }

    /** Loads the image file fitted into maxWidth x maxHeight. */
    public static Bitmap b(String path, int maxWidth, int maxHeight) {
        return BitmapUtils.loadBitmap(path, maxWidth, maxHeight);
    }
}
