// Stand-in for the native landmark interpolator (com.renvozo.core.face.InterPoint), which the
// spot-removal processor takes. It keeps the bitmap and face data it was run on.
package com.renvozo.core.face;

import android.graphics.Bitmap;

import com.renvozo.core.types.FaceData;

public class InterPoint {
    private Bitmap bitmap;
    private FaceData faceData;

    public boolean run(Bitmap bitmap, FaceData faceData) {
        this.bitmap = bitmap;
        this.faceData = faceData;
        return bitmap != null && faceData != null;
    }
}
