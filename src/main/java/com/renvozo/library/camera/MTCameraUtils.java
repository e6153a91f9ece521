package com.renvozo.library.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.util.CameraSettingStore;

/**
 * Helpers for taken pictures and the stored camera calibration.
 */
public class MTCameraUtils {

    /**
     * Decodes a JPEG picture, turned upright, mirrored if asked, cropped to the given part and no
     * larger than maxSize on its longer side.
     *
     * @param orientation degrees to turn the decoded picture
     * @param cropRect    the part to keep as fractions of the upright picture, null for all
     * @throws IllegalArgumentException when the data is no picture that can be decoded
     */
    @NonNull
    public static Bitmap decodeBitmap(@NonNull byte[] data, int maxSize, int orientation, boolean mirror,
                                      @Nullable RectF cropRect) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (maxSize > 0 && longer / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("the picture can't be decoded");
        }

        Matrix matrix = new Matrix();
        if (orientation % 360 != 0) {
            matrix.postRotate(orientation);
        }
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        float scale = 1f;
        int decodedLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSize > 0 && decodedLonger > maxSize) {
            scale = (float) maxSize / decodedLonger;
            matrix.postScale(scale, scale);
        }
        Bitmap upright = matrix.isIdentity() ? bitmap
                : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        if (cropRect == null || (cropRect.left <= 0 && cropRect.top <= 0 && cropRect.right >= 1 && cropRect.bottom >= 1)) {
            return upright;
        }
        int width = upright.getWidth();
        int height = upright.getHeight();
        Rect crop = new Rect(
                Math.max(0, Math.round(cropRect.left * width)),
                Math.max(0, Math.round(cropRect.top * height)),
                Math.min(width, Math.round(cropRect.right * width)),
                Math.min(height, Math.round(cropRect.bottom * height)));
        if (crop.width() <= 0 || crop.height() <= 0) {
            return upright;
        }
        return Bitmap.createBitmap(upright, crop.left, crop.top, crop.width(), crop.height());
    }

    /**
     * A copy of the bitmap, mirrored left to right when mirror is set.
     */
    public static Bitmap mirror(@NonNull Bitmap bitmap, boolean mirror) {
        if (!mirror) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Whether front camera pictures are kept mirrored as previewed.
     */
    public static boolean isAutoMirror(Context context) {
        return CameraSettingStore.isAutoMirror(context);
    }

    /**
     * The calibration chosen for a camera: how many quarter turns its pictures need, 0 to 3.
     */
    public static int getCorrectFrame(Context context, MTCamera.Facing facing) {
        int value = CameraSettingStore.getImageOrientation(context, facing);
        return value > 3 ? value / 90 % 4 : value;
    }

    public static void saveCorrectFrame(Context context, MTCamera.Facing facing, int frame) {
        CameraSettingStore.setImageOrientation(context, facing, frame);
    }
}
