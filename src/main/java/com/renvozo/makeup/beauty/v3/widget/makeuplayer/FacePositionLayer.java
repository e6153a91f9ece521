/*
 * Shows draggable eye and mouth markers over the parent view's image and lets one finger move
 * them. Points are stored in image coordinates in pointMap; for drawing and hit-testing, each one
 * is mapped through the parent's bitmap matrix into its partner in offsetPointMap, which holds
 * view coordinates. A drag maps the marker back through the inverse image matrix and clamps it to
 * the bitmap bounds. selectedPoint links the touch steps to drawing: it is set on ACTION_DOWN,
 * moved on ACTION_MOVE and cleared on ACTION_UP or ACTION_CANCEL, and the listener is told when a
 * drag ends.
 */
package com.renvozo.makeup.beauty.v3.widget.makeuplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.beauty.common.bean.TaggedPoint;
import com.renvozo.makeup.beauty.v3.material.MakeupLogger;
import com.renvozo.makeup.beauty.v3.material.TouchGeometry;
import com.renvozo.makeup.beauty.v3.widget.BeautyMakeupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

/**
 * @Description: 捏脸编辑层
 */
public class FacePositionLayer extends MakeupLayer<BeautyMakeupView> {

    // 常量定义
    public static String TAG = "FacePositionLayer";
    /**
     * Hit radius in view pixels: 30 times the dpToPx factor, computed once when the layer is
     * built. A touch farther than this from every marker selects nothing.
     */
    private final float pointRadius = 30 * ScreenUtil.dpToPx(MakeupApplication.getCurrentApplication());

    // 资源对象
    private Paint paint;
    private Bitmap eyePointBitmap;
    private Bitmap eyePointSelectedBitmap;
    private Bitmap mouthPointBitmap;
    private Bitmap mouthPointSelectedBitmap;

    // 点数据
    private HashMap<String, TaggedPoint> pointMap = new HashMap<String, TaggedPoint>();
    /**
     * Has one entry per key in pointMap and acts as scratch space. Each entry is overwritten with
     * that point's view position every time markers are drawn or hit-tested.
     */
    private HashMap<String, TaggedPoint> offsetPointMap = new HashMap<String, TaggedPoint>();
    private Matrix drawMatrix = new Matrix();
    /**
     * Always refers to the same object that is stored in pointMap, never a copy. drawPoints
     * depends on this, because it picks the highlighted bitmap by comparing references.
     */
    private TaggedPoint selectedPoint = null;
    /**
     * Reused for the view-space step in dragPoint, so a drag does not allocate a new point on each
     * move event.
     */
    private TaggedPoint tempPoint = new TaggedPoint();

    /**
     * During ACTION_MOVE this acts as the drag anchor: it moves to the last position that passed
     * the threshold, not just to where the finger first came down.
     */
    public TaggedPoint downPoint = new TaggedPoint(0, 0);//手指按下的点

    public TaggedPoint movePoint = new TaggedPoint(0, 0);

    private OnDragFinishedListener listener;

    public FacePositionLayer(BeautyMakeupView view) {
        super(view);
        initResources();
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawPoints(canvas);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index, so a second finger produces ACTION_POINTER_DOWN
        // instead of an unrecognized action.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downPoint.setPosition(event.getX(), event.getY());
                selectedPoint = findNearestPoint(downPoint);
                if (selectedPoint != null) {
                    getParentView().invalidate();
                }
                break;
            // When a second finger comes down, the current drag is dropped without calling the
            // listener. Later moves then do nothing until the next ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selectedPoint != null) {
                    selectedPoint = null;
                    getParentView().invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.setPosition(event.getX(), event.getY());
                float distance = TouchGeometry.computeDistance(downPoint.getX(), movePoint.getX(),
                            downPoint.getY(), movePoint.getY());
                // The anchor is left unchanged here, so small movements add up. For example, with
                // a minimum of 10, steps of 6 px and then 6 px give a distance of 12 on the second
                // event.
                if (distance < getParentView().getMinMoveDis()) {
                    return;
                }
                if (selectedPoint != null) {
                    // The delta is anchor minus current position, and dragPoint subtracts it. The
                    // marker therefore follows the finger's movement since the anchor.
                    dragPoint(selectedPoint, downPoint.getX() - movePoint.getX(), downPoint.getY() - movePoint.getY());
                    getParentView().invalidate();
                }
                // The anchor moves even when nothing is selected, so the threshold is measured
                // from the last accepted move.
                downPoint.setPosition(movePoint.getX(), movePoint.getY());
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener fires only if a drag had started with a selected point. A tap away
                // from every marker does not notify it.
                if (selectedPoint != null) {
                    selectedPoint = null;
                    if (listener != null) {
                        listener.onDragFinished();
                    }
                    getParentView().invalidate();
                }
                break;
        }
    }

    public void setOnDragFinishedListener(OnDragFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置点位置信息，并以键作为各点的标记<br/>
     * 坐标系如下：
     * 图片左上角为原点，水平向右为x方向，竖直向下为y方向
     */
    public void setPoints(HashMap<String, TaggedPoint> points) {

        if (points == null || points.isEmpty()) {
            return;
        }
        if (pointMap == null) {
            pointMap = new HashMap<String, TaggedPoint>();
        }
        if (offsetPointMap == null) {
            offsetPointMap = new HashMap<String, TaggedPoint>();
        }
        if (!points.isEmpty()) {
            for (Entry<String, TaggedPoint> entry : points.entrySet()) {
                String key = entry.getKey();
                TaggedPoint value = entry.getValue();
                if (value != null) {
                    // The caller's TaggedPoint instances are stored directly and given their key
                    // as a tag, so later drags change those same objects. Existing keys are
                    // replaced and keys not in the new map are kept.
                    pointMap.put(key, value);
                    // Each key gets a fresh view-space partner, so pointMap and offsetPointMap
                    // always hold the same keys.
                    TaggedPoint offset = new TaggedPoint(0f, 0f);
                    value.setTag(key);
                    offsetPointMap.put(key, offset);
                }
            }
        }
        getParentView().invalidate();
    }

    /**
     * 返回捏脸所需要的三个特征点（左眼、右眼、嘴巴），坐标系如下：
     * 图片左上角为原点，水平向右为x方向，竖直向下为y方向
     */
    public ArrayList<PointF> getPoints() {
        ArrayList<PointF> pointFList = new ArrayList<PointF>();
        PointF leftEye = new PointF();
        PointF rightEye = new PointF();
        PointF mouth = new PointF();
        // Returns an empty list when there are no points. Otherwise it always returns three
        // entries in the order left eye, right eye, mouth. Any missing eye stays at (0,0).
        if (pointMap != null && !pointMap.isEmpty()) {
            for (Entry<String, TaggedPoint> entry : pointMap.entrySet()) {
                TaggedPoint value = entry.getValue();
                if ("POINT_ADJUST_LEFT_EYE".equals(value.getTag())) {
                    leftEye.set(value.getX(), value.getY());
                } else if ("POINT_ADJUST_RIGHT_EYE".equals(value.getTag())) {
                    rightEye.set(value.getX(), value.getY());
                } else {
                    mouth.set(value.getX(), value.getY());
                }

            }
            pointFList.add(leftEye);
            pointFList.add(rightEye);
            pointFList.add(mouth);
        }
        return pointFList;
    }

    private void initResources() {
        eyePointBitmap = BitmapFactory.decodeResource(getParentView().getResources(),
                R.drawable.beauty_common_weitiao_keypoint_eye_point_b);
        eyePointSelectedBitmap = BitmapFactory.decodeResource(getParentView().getResources(),
                R.drawable.beauty_common_weitiao_keypoint_eye_point_c);
        mouthPointBitmap = BitmapFactory.decodeResource(getParentView().getResources(),
                R.drawable.beauty_common_weitiao_keypoint_eye_mouth_b);
        mouthPointSelectedBitmap = BitmapFactory.decodeResource(getParentView().getResources(),
                R.drawable.beauty_common_weitiao_keypoint_eye_mouth_c);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private void drawPoints(Canvas canvas) {
        if (pointMap == null || pointMap.size() == 0 || offsetPointMap == null || offsetPointMap.size() == 0) {
            return;
        }
        float pointBitmapScale = getPointScale();
        if (pointMap != null && !pointMap.isEmpty()) {
            for (Entry<String, TaggedPoint> entry : pointMap.entrySet()) {
                String key = entry.getKey();
                TaggedPoint value = entry.getValue();
                if (value != null) {
                    TaggedPoint offset = offsetPointMap.get(key);
                    // The view position is recomputed every frame, so markers follow any change to
                    // the parent's bitmap matrix, such as zoom or pan.
                    toViewCoords(offset, value);
                    // The eye tags use the eye bitmaps and every other tag uses the mouth bitmaps.
                    // Within each pair, the selected variant is used only for the point that is
                    // currently being dragged.
                    drawPointBitmap(canvas,
                            ("POINT_ADJUST_LEFT_EYE".equals(value.getTag())
                                    || "POINT_ADJUST_RIGHT_EYE".equals(value.getTag())) ? (value == selectedPoint
                                    ? eyePointSelectedBitmap : eyePointBitmap)
                                    : (value == selectedPoint ? mouthPointSelectedBitmap : mouthPointBitmap),
                            offset.getX(),
                            offset.getY(), pointBitmapScale);
                }
            }
        }
    }

    private void drawPointBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float pointBitmapScale) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        final float realPointBitmapWidth = bitmap.getWidth() * pointBitmapScale;
        final float realPointBitmapHeight = bitmap.getHeight() * pointBitmapScale;
        drawMatrix.reset();
        // The bitmap is scaled first and then shifted by half its scaled size, which centres it on
        // (x,y). For example, a 40 px bitmap at scale 2 is 80 px wide, so its left edge is at
        // x-40.
        drawMatrix.postScale(pointBitmapScale, pointBitmapScale);
        drawMatrix.postTranslate(x - realPointBitmapWidth / 2, y - realPointBitmapHeight / 2);
        canvas.drawBitmap(bitmap, drawMatrix, paint);
    }

    /**
     * 拖动一个点，并限制在图片范围内
     */
    private void dragPoint(TaggedPoint p, float dx, float dy) {
        // The point is moved in view space and then mapped back into image space. This keeps the
        // finger-to-marker movement one-to-one at any zoom level.
        toViewCoords(tempPoint, p);
        tempPoint.setPosition(tempPoint.getX() - dx, tempPoint.getY() - dy);
        toImageCoords(p, tempPoint);
        // Clamping happens in image coordinates, so the point stays within 0 to bitmapWidth and 0
        // to bitmapHeight inclusive.
        if (p.getX() < 0) {
            p.setX(0);
        } else if (p.getX() > getParentView().getBitmapWidth()) {
            p.setX(getParentView().getBitmapWidth());
        }
        if (p.getY() < 0) {
            p.setY(0);
        } else if (p.getY() > getParentView().getBitmapHeight()) {
            p.setY(getParentView().getBitmapHeight());
        }
    }

    /**
     * 转换到图片坐标系
     */
    private void toImageCoords(final TaggedPoint p, final TaggedPoint src) {
        final Matrix matrix = getParentView().getImageInvertMatrix();
        final float[] dst = new float[2];
        // A new array is allocated on every call. The result goes into p, which may be the same
        // object as src.
        matrix.mapPoints(dst, new float[] { src.getX(), src.getY() });
        p.setPosition(dst[0], dst[1]);
    }

    /**
     * 转换到视图坐标系
     */
    private void toViewCoords(final TaggedPoint dst, final TaggedPoint src) {
        final Matrix imageMatrix = getParentView().getBitmapMatrix();
        final float[] mappedPoints = new float[2];
        imageMatrix.mapPoints(mappedPoints, new float[] { src.getX(), src.getY() });
        dst.setPosition(mappedPoints[0], mappedPoints[1]);
    }

    /**
     * 找到离按下的点最近的点，超出范围时返回null
     */
    private TaggedPoint findNearestPoint(TaggedPoint downPoint) {
        if (pointMap == null || pointMap.isEmpty() || offsetPointMap == null || offsetPointMap.isEmpty()) {
            return null;
        }
        // minDistance is only meaningful once index is greater than 0. The first point with a
        // value always seeds the minimum, whatever its distance.
        float minDistance = 0;
        TaggedPoint nearestPoint = null;
        int index = 0;
        for (Entry<String, TaggedPoint> entry : pointMap.entrySet()) {
            String key = entry.getKey();
            TaggedPoint value = entry.getValue();
            if (value != null) {
                TaggedPoint zoomPoint = pointMap.get(key);
                TaggedPoint offsetPoint = offsetPointMap.get(key);
                toViewCoords(offsetPoint, zoomPoint);

                final float currentDistance = TouchGeometry.computeDistance(downPoint.getX(), offsetPoint.getX(),
                        downPoint.getY(), offsetPoint.getY());
                // The comparison is strict, so when two points are equally close, the first one in
                // iteration order is kept.
                if (index == 0 || minDistance > currentDistance) {
                    minDistance = currentDistance;
                    nearestPoint = zoomPoint;
                }
                index++;
            }

        }
        // The nearest point is rejected only after the scan ends. For example, if the closest
        // marker is 50 px away and pointRadius is 45, the method returns null.
        if (minDistance > pointRadius) {
            nearestPoint = null;
        }
        return nearestPoint;
    }

    /**
     * 特征点比例缩放
     */
    private float getPointScale() {
        // Marker size is the inverse of the bitmap scale, capped at 2.5. For example, 0.5 gives 2
        // and 0.25 gives 4, which is capped to 2.5.
        float scale = 1f / getParentView().getBitmapScale();
        MakeupLogger.log("pointBitmapScale" + scale);
        // The negated form also catches NaN, so a NaN scale falls back to 2.5. A bitmap scale of 0
        // gives Infinity, which is also capped.
        if (!(scale <= 2.5f)) {
            scale = 2.5f;
        }
        return scale;
    }

    /**
     * Called once per completed drag, from ACTION_UP or ACTION_CANCEL, after the selection has
     * been cleared.
     */
    public interface OnDragFinishedListener {
        void onDragFinished();
    }
}
