// Stand-in for the native online-filter processor (com.renvozo.core.processor.FilterProcessor).
// The picture passes through unchanged.
package com.renvozo.core.processor;

import android.graphics.Bitmap;

public class FilterProcessor {
    public static boolean renderProc_online(Bitmap bitmap, String materialPath, boolean isNeedFace, float alpha) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
