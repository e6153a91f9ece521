/*
 * Decides whether a region of a bitmap is dark, meaning its HSL lightness is below 0.5.
 * checkDarkRegion generates a Palette of at most 10 colours from the region asynchronously and
 * judges its most populous swatch. If generation yields no palette or no swatch, it spends one
 * shared retry and reports onRetry without a result, so the caller must call again. Once the
 * retries are used up, it judges the region's centre pixel instead.
 */
package com.renvozo.makeup.home.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Palette.Swatch;

import com.renvozo.library.util.device.ScreenUtil;

public class ColorPaletteUtil {
    public interface DarkColorCallback {
        void onResult(boolean isDark);

        void onRetry(int count);
    }

    /**
     * Static, so every call shares it, and it is decremented on each failed generation. Starting
     * from 3, failures report onRetry(2), then onRetry(1), then a centre-pixel result.
     */
    public static int retryCount = 3;

    public static Swatch findMostPopulousSwatch(Palette palette) {
        Swatch mostPopulous = null;

        if (palette != null) {
            for (Swatch swatch : palette.getSwatches()) {
                // Strict greater-than keeps the earliest swatch on a tie. A null palette or an
                // empty swatch list returns null.
                mostPopulous = mostPopulous == null
                        || swatch.getPopulation() > mostPopulous.getPopulation() ? swatch : mostPopulous;
            }
        }
        return mostPopulous;
    }

    public static boolean isDarkRegion(Bitmap bitmap, Rect cropRect) {
        // Samples the pixel at the rectangle's centre, so (0, 0, 101, 51) reads (50, 25). That
        // point must lie inside the bitmap.
        int color = bitmap.getPixel((cropRect.left + cropRect.right) / 2, (cropRect.top + cropRect.bottom) / 2);
        return isDarkColor(color);
    }

    public static boolean isDarkColor(int color) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        return isDarkHsl(hsl);
    }

    public static boolean isDarkHsl(float[] hsl) {
        // A lightness of exactly 0.5 counts as light.
        return hsl[2] < 0.5f;
    }

    public static void checkDarkRegion(final Bitmap bitmap, final Rect cropRect, final DarkColorCallback callback) {
        // One specific device model skips palette generation and always reports not dark.
        if ("PHQ520".equals(ScreenUtil.getDeviceModel())) {
            callback.onResult(false);
            return;
        }
        Palette.from(bitmap).maximumColorCount(10).setRegion(cropRect.left, cropRect.top, cropRect.right,
                cropRect.bottom).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                if (palette == null) {
                    retryCount--;
                    if (retryCount > 0) {
                        callback.onRetry(retryCount);
                        return;
                    } else {
                        callback.onResult(isDarkRegion(bitmap, cropRect));
                        return;
                    }
                }

                Swatch prominentSwatch = findMostPopulousSwatch(palette);
                if (prominentSwatch == null) {
                    retryCount--;
                    if (retryCount > 0) {
                        callback.onRetry(retryCount);
                        return;
                    } else {
                        callback.onResult(isDarkRegion(bitmap, cropRect));
                        return;
                    }
                }

                boolean isDark = false;
                float[] hsl = prominentSwatch.getHsl();
                // Falls back to converting the swatch's RGB when no HSL array is available.
                if (hsl != null && hsl.length > 0) {
                    isDark = isDarkHsl(hsl);
                } else {
                    isDark = isDarkColor(prominentSwatch.getRgb());
                }
                callback.onResult(isDark);
            }
        });
    }

}
