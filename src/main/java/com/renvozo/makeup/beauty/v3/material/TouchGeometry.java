/*
 * Gesture geometry for two-pointer touches: angles, spans and midpoints from a MotionEvent or from
 * raw coordinates, plus snapping of a rotation angle to the nearest right angle. Methods that read
 * two pointers catch failures and fall back to a default instead of throwing.
 */
package com.renvozo.makeup.beauty.v3.material;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class TouchGeometry {

    /**
     * Returns the rotation needed to reach the nearest multiple of 90 degrees, after mapping
     * negative angles into 0 to 360. For example, 100 gives -10, and -30 becomes 330 and gives 30.
     */
    public static float snapAngleToAxis(float angle) {
        float offset = 0.0f;
        if (angle < 0.0f) {
            angle += 360.0f;
        }
        if (angle < 45.0f) {
            offset = -angle;
        } else if (angle >= 45.0f && angle < 135.0f) {
            offset = 90.0f - angle;
        } else if (angle >= 135.0f && angle < 225.0f) {
            offset = 180.0f - angle;
        } else if (angle >= 225.0f && angle < 315.0f) {
            offset = 270.0f - angle;
        } else if (angle >= 315.0f) {
            offset = 360.0f - angle;
        }
        return offset;
    }

    /**
     * atan2 gives degrees from -180 to 180 for the vector from the second point to the first.
     */
    public static float computeAngle(float x1, float y1, float x2, float y2) {
        double deta_x = (double) (x1 - x2);
        double deta_y = (double) (y1 - y2);
        float angle = 0.0f;
        try {
            angle = (float) Math.toDegrees(Math.atan2(deta_y, deta_x));
        } catch (Exception e) {
        }
        return angle;
    }

    public static float getPointerSpan(MotionEvent event) {
        // The default is 1.0 rather than 0, so a failed pointer read still returns a non-zero
        // span.
        float x = 1.0f;
        try {
            float xSpan = event.getX(0) - event.getX(1);
            float ySpan = event.getY(0) - event.getY(1);
            x = (float) Math.sqrt((double) ((xSpan * xSpan) + (ySpan * ySpan)));
        } catch (Exception e) {
        }
        return x;
    }

    public static void computeMidpoint(PointF pointF, MotionEvent event) {
        try {
            pointF.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static float computeDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((double) (((x1 - y1) * (x1 - y1)) + ((x2 - y2) * (x2 - y2))));
    }

    public static float getPointerAngle(MotionEvent event) {
        float angle = 0.0f;
        try {
            angle = (float) Math.toDegrees(Math.atan2((double) (event.getY(0) - event.getY(1)), (double) (event.getX(0) - event.getX(1))));
        } catch (Exception e) {
        }
        return angle;
    }
}
