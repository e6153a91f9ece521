// Stand-in for the native face SDK's face data holder (com.renvozo.core.types.FaceData).
// The real class wraps a native struct filled by the detectors. This one keeps plain Java lists:
// one Face per detected face, holding its rectangle and landmarks as fractions of the image, so
// that getFaceRect/getFaceLandmark scale them to the size the caller asks for.
package com.renvozo.core.types;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class FaceData {

    /** One face: rectangle and landmarks as fractions (0..1) of the image width and height. */
    public static class Face {
        public final RectF rect;
        public final ArrayList<PointF> landmarks;

        public Face(RectF rect, List<PointF> landmarks) {
            this.rect = new RectF(rect);
            this.landmarks = new ArrayList<PointF>();
            if (landmarks != null) {
                for (PointF p : landmarks) {
                    this.landmarks.add(new PointF(p.x, p.y));
                }
            }
        }
    }

    private final ArrayList<Face> faces = new ArrayList<Face>();
    private int avgBright;

    public FaceData() {
    }

    /** Replaces the faces held (used by the detector stand-ins). */
    public void setFaces(List<Face> list) {
        faces.clear();
        if (list != null) {
            for (Face f : list) {
                faces.add(new Face(f.rect, f.landmarks));
            }
        }
    }

    public int getFaceCount() {
        return faces.size();
    }

    public Rect getFaceRect(int index, int width, int height) {
        if (index < 0 || index >= faces.size()) {
            return null;
        }
        RectF r = faces.get(index).rect;
        return new Rect(Math.round(r.left * width), Math.round(r.top * height),
                Math.round(r.right * width), Math.round(r.bottom * height));
    }

    /** Face rectangles as fractions of the image scaled by 1, i.e. in the detector's frame units. */
    public ArrayList<Rect> getFaceRectList() {
        ArrayList<Rect> list = new ArrayList<Rect>();
        for (Face f : faces) {
            list.add(new Rect((int) f.rect.left, (int) f.rect.top, (int) f.rect.right, (int) f.rect.bottom));
        }
        return list;
    }

    /**
     * Landmarks of a face scaled by width and height. The point type is kept for the caller's
     * sake; this holder has one set of points per face.
     */
    public ArrayList<PointF> getFaceLandmark(int index, int type, int width, int height) {
        if (index < 0 || index >= faces.size()) {
            return null;
        }
        ArrayList<PointF> out = new ArrayList<PointF>();
        for (PointF p : faces.get(index).landmarks) {
            out.add(new PointF(p.x * width, p.y * height));
        }
        return out;
    }

    public void setFaceLandmark(ArrayList<PointF> points, int index, int type, int width, int height) {
        if (index < 0 || index >= faces.size() || points == null || width == 0 || height == 0) {
            return;
        }
        ArrayList<PointF> landmarks = faces.get(index).landmarks;
        landmarks.clear();
        for (PointF p : points) {
            landmarks.add(new PointF(p.x / width, p.y / height));
        }
    }

    public int getAvgBright() {
        return avgBright;
    }

    public void setAvgBright(int avgBright) {
        this.avgBright = avgBright;
    }

    public void clear() {
        faces.clear();
    }

    /** The real class returns its native pointer; this holder has none. */
    public long nativeInstance() {
        return 0;
    }
}
