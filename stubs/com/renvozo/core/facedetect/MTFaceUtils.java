// Stand-in for the native face SDK's face data helper (com.renvozo.core.facedetect.MTFaceUtils).
// The face holder keeps rectangles and landmarks as fractions of the image, so turning them to
// the upright image is done here in plain Java.
package com.renvozo.core.facedetect;

import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.renvozo.core.types.FaceData;

import java.util.ArrayList;
import java.util.List;

public class MTFaceUtils {

    /**
     * Turns the faces found in a frame stored with the given EXIF orientation into the upright
     * image's coordinates.
     */
    public static void rotateFaceDataByExifOrientation(FaceData faceData, int exifOrientation) {
        if (faceData == null || exifOrientation == ExifInterface.ORIENTATION_NORMAL
                || exifOrientation == ExifInterface.ORIENTATION_UNDEFINED) {
            return;
        }
        int count = faceData.getFaceCount();
        List<FaceData.Face> rotated = new ArrayList<FaceData.Face>();
        for (int i = 0; i < count; i++) {
            android.graphics.Rect unit = faceData.getFaceRect(i, 1000000, 1000000);
            RectF rect = new RectF(unit.left / 1000000f, unit.top / 1000000f, unit.right / 1000000f,
                    unit.bottom / 1000000f);
            List<PointF> points = faceData.getFaceLandmark(i, 0, 1, 1);
            PointF a = map(rect.left, rect.top, exifOrientation);
            PointF b = map(rect.right, rect.bottom, exifOrientation);
            RectF out = new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
            List<PointF> outPoints = new ArrayList<PointF>();
            if (points != null) {
                for (PointF p : points) {
                    outPoints.add(map(p.x, p.y, exifOrientation));
                }
            }
            rotated.add(new FaceData.Face(out, outPoints));
        }
        faceData.setFaces(rotated);
    }

    private static PointF map(float x, float y, int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return new PointF(1 - x, y);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return new PointF(1 - x, 1 - y);
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return new PointF(x, 1 - y);
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return new PointF(y, x);
            case ExifInterface.ORIENTATION_ROTATE_90:
                return new PointF(1 - y, x);
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return new PointF(1 - y, 1 - x);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return new PointF(y, 1 - x);
            default:
                return new PointF(x, y);
        }
    }
}
