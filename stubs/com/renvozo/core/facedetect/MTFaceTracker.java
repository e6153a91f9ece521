// Stand-in for the native real-time face tracker (com.renvozo.core.facedetect.MTFaceTracker).
// No face model runs here: a frame is reported with the faces this tracker's own setting
// (setFaces) hands it, none by default, capped at the maximum face count, and with the average
// brightness of the frame's luma plane.
package com.renvozo.core.facedetect;

import android.content.Context;

import com.renvozo.core.types.FaceData;

import java.util.ArrayList;
import java.util.List;

public class MTFaceTracker {

    private static final MTFaceTracker INSTANCE = new MTFaceTracker();
    private static final List<FaceData.Face> faces = new ArrayList<FaceData.Face>();

    private volatile int maxFaceCount = -1;
    private volatile boolean initialized;
    private volatile boolean tracking;

    public static MTFaceTracker instance() {
        return INSTANCE;
    }

    /** The setting: the faces every following frame reports (null or empty: none). */
    public static synchronized void setFaces(List<FaceData.Face> list) {
        faces.clear();
        if (list != null) {
            faces.addAll(list);
        }
    }

    public boolean faceDetect_init(Context context) {
        initialized = context != null;
        return initialized;
    }

    public void faceDetect_setMaxFaceCount(int count) {
        maxFaceCount = count;
    }

    /**
     * Fills faceData for one frame. format 3 is NV21, whose first stride*height bytes are luma.
     */
    public void faceDetect_detect(byte[] data, int width, int height, int format, int stride, int exifOrientation,
                                  FaceData faceData) {
        if (faceData == null) {
            return;
        }
        tracking = true;
        List<FaceData.Face> list;
        synchronized (MTFaceTracker.class) {
            list = new ArrayList<FaceData.Face>(faces);
        }
        if (maxFaceCount > 0 && list.size() > maxFaceCount) {
            list = list.subList(0, maxFaceCount);
        }
        faceData.setFaces(list);
        long sum = 0;
        int count = 0;
        if (data != null) {
            int lumaSize = Math.min(data.length, stride * height);
            for (int i = 0; i < lumaSize; i += 4) {
                sum += data[i] & 0xff;
                count++;
            }
        }
        faceData.setAvgBright(count == 0 ? 0 : (int) (sum / count));
    }

    public void faceDetect_StopTracking() {
        tracking = false;
    }

    public boolean isTracking() {
        return tracking;
    }
}
