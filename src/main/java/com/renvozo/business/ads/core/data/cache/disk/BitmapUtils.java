package com.renvozo.business.ads.core.data.cache.disk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Bitmap helpers of the material cache.
 */
public final class BitmapUtils {
    /**
     * The charset of the cache journal lines (see LineReader).
     */
    public static final Charset CHARSET = StandardCharsets.US_ASCII;

    private BitmapUtils() {
    }

    /**
     * @return the drawable's bitmap, or a bitmap of its intrinsic size (1x1 at least) it is drawn
     * into
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
