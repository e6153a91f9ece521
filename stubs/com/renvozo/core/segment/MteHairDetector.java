// Stand-in for the native hair detector (com.renvozo.core.segment, native library not available here). It keeps
// the model path it is given; with no segmentation engine here it recognizes no hair: the mask it returns has the
// picture's size and is empty (all zero).
package com.renvozo.core.segment;

import android.graphics.Bitmap;

public class MteHairDetector {
    private final String modelPath;

    public MteHairDetector(String modelPath) {
        this.modelPath = modelPath;
    }

    public Bitmap detect(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        return Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ALPHA_8);
    }
}
