// Stand-in for the native skin-smoothing processor (com.renvozo.core.processor.BeautyProcessor).
// The picture passes through unchanged.
package com.renvozo.core.processor;

import android.graphics.Bitmap;

public class BeautyProcessor {
    public static boolean simpleBeautyLevel(Bitmap bitmap, float level) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
