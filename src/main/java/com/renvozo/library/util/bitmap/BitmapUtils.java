package com.renvozo.library.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.renvozo.library.util.io.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loading, checking, scaling, cropping, rotating, saving and recycling bitmaps.
 */
public class BitmapUtils {

    // ---- checks

    /** Not null and not recycled. */
    public static boolean isAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static boolean isAvailableBitmap(Bitmap bitmap) {
        return isAvailable(bitmap);
    }

    public static boolean isBitmapValid(Bitmap bitmap) {
        return isAvailable(bitmap);
    }

    public static boolean isEffectiveBitmap(Bitmap bitmap) {
        return isAvailable(bitmap);
    }

    public static boolean isValid(Bitmap bitmap) {
        return isAvailable(bitmap);
    }

    // ---- recycling

    public static void recycle(Bitmap bitmap) {
        if (isAvailable(bitmap)) {
            bitmap.recycle();
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        recycle(bitmap);
    }

    public static void release(Bitmap bitmap) {
        recycle(bitmap);
    }

    // ---- loading

    /** Width and height of the image file without decoding it; {0, 0} when it can't be read. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes the file sampled down by powers of two until it fits in maxWidth x maxHeight, then
     * scaled down to fit exactly.
     */
    public static Bitmap loadBitmap(String path, int maxWidth, int maxHeight) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        int[] size = getImageSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (size[0] / (sample * 2) >= maxWidth || size[1] / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return scaleBitmap(bitmap, maxWidth, maxHeight, true, true);
    }

    public static Bitmap loadScaledBitmap(String path, int maxWidth, int maxHeight) {
        return loadBitmap(path, maxWidth, maxHeight);
    }

    public static Bitmap decodeScaledBitmap(String path, int maxWidth, int maxHeight) {
        return loadBitmap(path, maxWidth, maxHeight);
    }

    public static Bitmap loadBitmapFromAssets(Context context, String assetPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    // ---- transforming

    /**
     * The bitmap scaled by {@code scale}; with {@code recycleSource} the source is recycled when
     * a new bitmap was made.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale, boolean recycleSource) {
        if (!isAvailable(bitmap)) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return transformed(bitmap, matrix, recycleSource);
    }

    public static Bitmap transform(Bitmap bitmap, float scale, boolean recycleSource) {
        return scaleBitmap(bitmap, scale, recycleSource);
    }

    /** A scaled copy; the source is kept. */
    public static Bitmap scaleBitmapCopy(Bitmap bitmap, float scale, boolean filter) {
        if (!isAvailable(bitmap)) {
            return null;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, filter);
    }

    /**
     * The bitmap fitted into maxWidth x maxHeight: with {@code keepRatio} scaled evenly so it fits
     * (never up), else stretched to that size. With {@code recycleSource} the source is recycled
     * when a new bitmap was made.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight, boolean keepRatio,
                                     boolean recycleSource) {
        if (!isAvailable(bitmap)) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (keepRatio) {
            float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
            if (scale >= 1f) {
                return bitmap;
            }
            matrix.postScale(scale, scale);
        } else {
            matrix.postScale(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        }
        return transformed(bitmap, matrix, recycleSource);
    }

    /** A new bitmap turned by the angle in degrees; the source is kept. */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        if (!isAvailable(bitmap)) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The part x, y, width, height of the bitmap, clipped to its bounds. */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        if (!isAvailable(bitmap)) {
            return null;
        }
        int left = Math.max(0, x);
        int top = Math.max(0, y);
        int w = Math.min(width, bitmap.getWidth() - left);
        int h = Math.min(height, bitmap.getHeight() - top);
        if (w <= 0 || h <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, w, h);
    }

    private static Bitmap transformed(Bitmap bitmap, Matrix matrix, boolean recycleSource) {
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycleSource && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    // ---- saving

    /** Writes the bitmap to the path (creating its directory); true when written. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (!isAvailable(bitmap) || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
