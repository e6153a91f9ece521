// Stand-in for the native spot-removal processor (com.renvozo.core.processor.RemoveSpotsProcessor).
// The picture passes through unchanged.
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;

public class RemoveSpotsProcessor {
    public static boolean autoRemoveSpots2(Bitmap bitmap, FaceData faceData, InterPoint interPoint, float alpha,
                                           boolean india, boolean flag) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
