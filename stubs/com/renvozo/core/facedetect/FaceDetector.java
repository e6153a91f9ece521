// Stand-in for the native still-image face detector (com.renvozo.core.facedetect.FaceDetector).
// No detection runs here: it reports the faces that its own setting (setFaces) hands it, none by
// default, capped at the maximum face count the caller sets.
package com.renvozo.core.facedetect;

import android.graphics.Bitmap;

import com.renvozo.core.types.FaceData;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    private static final FaceDetector INSTANCE = new FaceDetector();
    private static final List<FaceData.Face> faces = new ArrayList<FaceData.Face>();
    private int maxFaceCount = -1;

    public static FaceDetector instance() {
        return INSTANCE;
    }

    /** The setting: the faces every following detection reports (null or empty: none). */
    public static synchronized void setFaces(List<FaceData.Face> list) {
        faces.clear();
        if (list != null) {
            faces.addAll(list);
        }
    }

    public void faceDetect_setMaxFaceCount(int count) {
        maxFaceCount = count;
    }

    public FaceData faceDetect_Bitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        FaceData data = new FaceData();
        synchronized (FaceDetector.class) {
            List<FaceData.Face> list = new ArrayList<FaceData.Face>(faces);
            if (maxFaceCount > 0 && list.size() > maxFaceCount) {
                list = list.subList(0, maxFaceCount);
            }
            data.setFaces(list);
        }
        return data;
    }
}
