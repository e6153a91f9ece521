/*
 * Draws adjustable key points over the image and lets the user drag one after a press-and-hold.
 * Points are kept in pointMap in bitmap pixels: setPoints scales normalized input by the parent's
 * bitmap size, getPointMap divides back, and drawing maps them to screen with the parent's bitmap
 * matrix. A down event schedules LongPressTask, which selects the nearest point; moves then drag
 * it, and up, cancel or a second finger down clears the selection and notifies listeners. Tags in
 * the paired A/B lists get a connecting line and circle, and moving an A point carries its B
 * partner along.
 */
package com.renvozo.makeup.beauty.v3.widget.makeuplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.beauty.common.bean.TaggedPoint;
import com.renvozo.makeup.beauty.v3.bean.MaterialIdLists;
import com.renvozo.makeup.beauty.v3.material.TouchGeometry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 小妆子控件
 */
public class MakeupPointLayer extends MakeupLayer {
    public static String TAG = "MakeupPointLayer";
    private Paint linePaint;
    private Paint bitmapPaint;
    private Matrix tempMatrix;
    private TaggedPoint tempPoint;
    private TaggedPoint selectedPoint;
    private Bitmap normalBitmap;
    private Bitmap checkedBitmap;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float curX;
    private float curY;
    /**
     * Keyed by material id; values are points in bitmap pixels and may be null when setPoints got
     * no point for an id.
     */
    private Map<String, TaggedPoint> pointMap;
    private Handler handler;
    private LongPressTask longPressTask;
    private HashMap<String, TaggedPoint> pointsCache;
    /**
     * Selection radius in screen pixels, 30 dp; e.g. 90 px at density 3.
     */
    private static final float touchRadius = 30 * ScreenUtil.getDensity();
    /**
     * Last drawn position of the selected point; drawPoints uses it to move the paired B point by
     * the same amount.
     */
    private TaggedPoint previousSelected = new TaggedPoint();  //选中之前的位置点
    /**
     * Base sizes in px; the drawn radii are multiplied by getRadiusScale.
     */
    private final float dotRadius = ScreenUtil.getDensity(MakeupApplication.getCurrentApplication()) * 3.5f; //父控件上的小点的半径
    private final float ringRadius = ScreenUtil.getDensity(MakeupApplication.getCurrentApplication()) * 5f;  //父控件上圆环的半径
    private final float ringStrokeWidth = ScreenUtil.getDensity(MakeupApplication.getCurrentApplication()) * 1.5f;  //父控件上圆环线宽
    private final float lineStrokeWidth = ScreenUtil.getDensity(MakeupApplication.getCurrentApplication()) * 1f;  //父控件上连接线的线宽
    /**
     * Chooses which id array setPoints copies into pointMap, so it must be set before setPoints to
     * take effect.
     */
    private boolean useAltPoints = false;
    private TaggedPoint tempPointA = new TaggedPoint();
    private TaggedPoint tempPointB = new TaggedPoint();
    private List<MakeupPointLayer.PointListener> listeners;

    public MakeupPointLayer(BeautyMakeupBaseView parent) {
        super(parent);
        initResources();
    }

    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Compares each point's screen position with the touch position and keeps the closest; on a
     * tie the first one found wins. Returns null for a null or empty map, or when the closest
     * point is farther than touchRadius.
     */
    private TaggedPoint findNearestPoint(float x, float y) {
        float myDistance = -1;
        TaggedPoint myObject = null;
        if (pointMap != null && !pointMap.isEmpty()) {
            Iterator iterator = this.pointMap.entrySet().iterator();

            while (true) {
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    TaggedPoint point = (TaggedPoint) entry.getValue();
                    if (point != null) {
                        this.toBitmapSpace(this.tempPoint, point);
                        float distance = this.distance(this.tempPoint.getX(), this.tempPoint.getY(), x, y);
                        // myDistance stays -1 until a first point is seen, so the first non-null
                        // point is always taken.
                        if (myDistance >= 0.0F && myDistance <= distance) {
                            continue;
                        }

                        myObject = point;
                        myDistance = distance;
                    }
                }

                if (myDistance > touchRadius) {
                    myObject = null;
                }

                return myObject;
            }
        } else {
            return null;
        }
    }

    /**
     * Draws the bitmap scaled and centred on (x, y); e.g. a 40×40 icon at scale 0.5 becomes 20×20
     * with its top-left corner at (x - 10, y - 10).
     */
    private void drawScaledBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float scale) {
        if (bitmap != null && !bitmap.isRecycled()) {
            float sw = (float) bitmap.getWidth() * scale;
            float sh = (float) bitmap.getHeight() * scale;
            this.tempMatrix.reset();
            this.tempMatrix.postScale(scale, scale);
            this.tempMatrix.postTranslate(x - sw / 2.0F, y - sh / 2.0F);
            canvas.drawBitmap(bitmap, this.tempMatrix, this.bitmapPaint);
        }
    }

    /**
     * Draws the A/B pair decoration in screen coordinates, only while the selected tag is in
     * extraIdList. It draws a white line between the points, a dashed circle centred on p1 passing
     * through p2, a filled red dot and a white ring at p2, and a small white ring at p1.
     */
    private void drawConnection(Canvas canvas, TaggedPoint p1, TaggedPoint p2) {
        if (pointMap != null && pointMap.size() != 0 && selectedPoint != null) {
            if (p1 != null && p2 != null) {
                float radiusScale = getRadiusScale();
                String selectedPointTag = selectedPoint.getTag();
                if (MaterialIdLists.extraIdList.contains(selectedPointTag)) {

                    //设置白色连接线宽度及颜色
                    linePaint.setStrokeWidth(lineStrokeWidth);
                    linePaint.setColor(Color.WHITE);
                    canvas.drawLine(p1.getX(), p1.getY(), p2.getX(), p2.getY(), linePaint);
                    //设置虚线
                    DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
                    linePaint.setPathEffect(dashPathEffect);
                    linePaint.setStyle(Paint.Style.STROKE);
                    //根据两点距离绘制圆形
                    float x1 = p1.getX() - p2.getX();
                    float y2 = p1.getY() - p2.getY();
                    float radius = (float) Math.sqrt(x1 * x1 + y2 * y2);
                    canvas.drawCircle(p1.getX(), p1.getY(), radius, linePaint);

                    linePaint.setPathEffect(null);
                    //设置红色实心圆
                    linePaint.setColor(MakeupApplication.getCurrentApplication().getResources().getColor(R.color.color_ff5b40));
                    linePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(p2.getX(), p2.getY(), ringRadius * radiusScale, linePaint);  //大红点
                    //设置白色圆环及白色小圈
                    linePaint.setColor(Color.WHITE);
                    linePaint.setStrokeWidth(ringStrokeWidth);
                    linePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(p2.getX(), p2.getY(), ringRadius * radiusScale, linePaint);  //大白圈
                    canvas.drawCircle(p1.getX(), p1.getY(), dotRadius * radiusScale, linePaint);
                }
            }
        }
    }

    /**
     * Converts the point to screen space and subtracts dx/dy; callers pass last minus current, so
     * the point follows the finger. It then maps back through the inverse matrix and clamps to
     * 0..bitmap width and height.
     */
    private void dragPoint(TaggedPoint point, float dx, float dy) {
        this.toBitmapSpace(this.tempPoint, point);
        this.tempPoint.setPosition(this.tempPoint.getX() - dx, this.tempPoint.getY() - dy);
        this.toImageSpace(point, this.tempPoint);
        if (point.getX() < 0.0F) {
            point.setX(0.0F);
        } else if (point.getX() > this.getParentView().getBitmapWidth()) {
            point.setX(this.getParentView().getBitmapWidth());
        }

        if (point.getY() < 0.0F) {
            point.setY(0.0F);
        } else if (point.getY() > this.getParentView().getBitmapHeight()) {
            point.setY(this.getParentView().getBitmapHeight());
        }

    }

    /**
     * Bitmap pixels to screen through the parent's bitmap matrix; dst may be a scratch point
     * reused across calls.
     */
    private void toBitmapSpace(TaggedPoint dst, TaggedPoint src) {
        Matrix bitmapMatrix = this.getParentView().getBitmapMatrix();
        float[] temp = new float[]{src.getX(), src.getY()};
        bitmapMatrix.mapPoints(temp, temp);
        dst.setPosition(temp[0], temp[1]);
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.drawPoints(canvas);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Action 0 is down, 1 up, 2 move, 3 cancel and 5 a second pointer going down; a second
        // pointer going up (6) is not handled.
        switch (event.getAction() & 0xff) {
            case 0:
                this.downX = event.getX();
                this.downY = event.getY();
                this.lastX = this.downX;
                this.lastY = this.downY;
                // Selection waits 200 ms, and clearSelection removes this task, so a touch
                // released sooner selects nothing. The task uses the down position, not where the
                // finger is when it fires.
                this.longPressTask = new MakeupPointLayer.LongPressTask(new PointF(downX, downY));
                this.handler.postDelayed(this.longPressTask, 200L);  //延迟后选中最近的点
                break;
            case 1:
            case 3:
            case 5:
                clearSelection();
                break;
            case 2:
                this.curX = event.getX();
                this.curY = event.getY();
                // lastX/lastY stay put until the motion exceeds the parent's minimum, so slow
                // motion still adds up.
                if (TouchGeometry.computeDistance(curX, lastX, curY, lastY) < this.getParentView().getMinMoveDis()) {
                    return;   //设定最小滑动距离
                }
                // Moves before the long press fires only advance lastX/lastY; no point moves.
                if (selectedPoint != null) {
                    dragPoint(selectedPoint, lastX - curX, lastY - curY);
                    this.getParentView().invalidate();
                }
                lastX = curX;
                lastY = curY;
        }

    }

    public void addListener(MakeupPointLayer.PointListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }

        this.listeners.add(listener);
    }

    /**
     * Input coordinates are fractions of the bitmap size; e.g. (0.25, 0.5) on an 800×600 bitmap
     * becomes (200, 300). Nothing happens while the parent reports a zero width or height. Points
     * without a tag are dropped, and only ids from the array chosen by useAltPoints are written,
     * overwriting existing keys, with null when the input lacks that id.
     */
    public void setPoints(Map<String, TaggedPoint> points) {
        if (points != null) {
            if (this.pointMap == null) {
                this.pointMap = new HashMap();
            }

            float bitmapWidth = this.getParentView().getBitmapWidth();
            float bitmapHeight = this.getParentView().getBitmapHeight();
            if (bitmapWidth != 0.0F && bitmapHeight != 0.0F) {
                Map<String, TaggedPoint> tempMap = new HashMap();
                Iterator iterator = points.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    TaggedPoint point = (TaggedPoint) entry.getValue();
                    if (point != null && !TextUtils.isEmpty(point.getTag())) {
                        TaggedPoint tempPoint = new TaggedPoint();
                        tempPoint.setPosition(point.getX() * bitmapWidth, point.getY() * bitmapHeight);
                        tempPoint.setTag(point.getTag());
                        tempMap.put(point.getTag(), tempPoint);
                    }
                }
                if (!useAltPoints) {
                    for (int i = 0; i < MaterialIdLists.allMaterialIds.length; i ++) {
                        pointMap.put(MaterialIdLists.allMaterialIds[i], tempMap.get(MaterialIdLists.allMaterialIds[i]));
                    }
                } else {
                    for (int i = 0; i < MaterialIdLists.extendedMaterialIds.length; i ++) {
                        pointMap.put(MaterialIdLists.extendedMaterialIds[i], tempMap.get(MaterialIdLists.extendedMaterialIds[i]));
                    }
                }
            }
        }
    }

    public void setUseAltPoints(boolean value) {
        this.useAltPoints = value;
    }

    /**
     * Returns a new map with positions divided back into fractions of the bitmap size, under the
     * stored keys. Null points are left out, and the map is empty when the bitmap size is zero.
     */
    public HashMap<String, TaggedPoint> getPointMap() {
        HashMap<String, TaggedPoint> result = new HashMap();
        if (this.pointMap != null && !this.pointMap.isEmpty()) {
            float bitmapWidth = this.getParentView().getBitmapWidth();
            float bitmapHeight = this.getParentView().getBitmapHeight();
            if (bitmapWidth != 0.0F && bitmapHeight != 0.0F) {
                Iterator iterator = this.pointMap.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String tag = (String) entry.getKey();
                    TaggedPoint point = (TaggedPoint) entry.getValue();
                    if (point != null) {
                        TaggedPoint tempPoint = new TaggedPoint(point.getX() / bitmapWidth, point.getY() / bitmapHeight);
                        tempPoint.setTag(point.getTag());
                        result.put(tag, tempPoint);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Runs from LongPressTask on the handler's thread. previousSelected takes the new point's
     * position so the first draw sees no offset for the paired point, and listeners are told only
     * when a point was found.
     */
    private void selectPoint(float x, float y) {
        this.selectedPoint = this.findNearestPoint(x, y);
        previousSelected.copyFrom(selectedPoint);
        if (this.selectedPoint != null) {
            this.getParentView().invalidate();
            if (this.listeners != null && this.listeners.size() > 0) {
                Iterator iterator = this.listeners.iterator();

                while (iterator.hasNext()) {
                    MakeupPointLayer.PointListener l = (MakeupPointLayer.PointListener) iterator.next();
                    l.onPointSelected();
                }
            }
        }

    }

    /**
     * Has two modes. With a selected point whose tag is in extraIdList, only that A/B pair is
     * drawn. Otherwise every point is drawn, B points as red dots and the rest as the normal icon
     * scaled by getRadiusScale, with the selected point drawn last, using the checked icon at
     * scale 1, so it sits on top.
     */
    private void drawPoints(Canvas canvas) {
        if (pointMap != null && !pointMap.isEmpty()) {
            if (selectedPoint != null && previousSelected != null && MaterialIdLists.extraIdList.contains(selectedPoint.getTag())) {  //处于图形边连接线上某点时
                TaggedPoint templeA = null;
                TaggedPoint templeB = null;
                String selectedPointTag = selectedPoint.getTag();
                if (MaterialIdLists.extraIdListA.contains(selectedPointTag)) {
                    templeA = pointMap.get(selectedPointTag);
                    // Offset of the dragged A point since the last draw. Adding it to the paired B
                    // point and then updating previousSelected makes B follow A without applying
                    // the same motion twice, so B moves only when a draw happens.
                    float offsetX = selectedPoint.getX() - previousSelected.getX();  // 获得偏移量
                    float offsetY = selectedPoint.getY() - previousSelected.getY();
                    // Pairing rule: the first A id goes with the first B id, and any other A id
                    // goes with the second B id; the B branch below uses the same rule the other
                    // way.
                    if (MaterialIdLists.extraIdListA.get(0).equals(selectedPointTag)) {
                        templeB = pointMap.get(MaterialIdLists.extraIdListB.get(0));
                    } else {
                        templeB = pointMap.get(MaterialIdLists.extraIdListB.get(1));
                    }
                    templeB.setPosition(templeB.getX() + offsetX, templeB.getY() + offsetY);  //更新父控件上大红点的值
                    previousSelected.setPosition(selectedPoint.getX(), selectedPoint.getY()); //更换选中点
                } else {
                    templeB = pointMap.get(selectedPointTag);
                    if (MaterialIdLists.extraIdListB.get(0).equals(selectedPointTag)) {
                        templeA = pointMap.get(MaterialIdLists.extraIdListA.get(0));
                    } else {
                        templeA = pointMap.get(MaterialIdLists.extraIdListA.get(1));
                    }
                }

                // tempPointA/B hold screen positions, while the pointMap entries stay in bitmap
                // pixels.
                this.toBitmapSpace(this.tempPointA, templeA);
                this.toBitmapSpace(this.tempPointB, templeB);
               this.drawConnection(canvas, tempPointA, tempPointB);

            } else {  //处于图形点或者大红小白点上时
                float radiusScale = getRadiusScale();
                Iterator iterator = this.pointMap.entrySet().iterator();
                while (true) {
                    while (true) {
                        Map.Entry entry;
                        TaggedPoint point;
                        do {
                            do {
                                // When the iteration ends, the selected point, which the loops
                                // skip, is drawn after all the others.
                                if (!iterator.hasNext()) {
                                    if (this.selectedPoint != null) {
                                        this.toBitmapSpace(this.tempPoint, this.selectedPoint);
                                        this.drawScaledBitmap(canvas, this.checkedBitmap, this.tempPoint.getX(), this.tempPoint.getY(), 1.0F);
                                    }
                                    return;
                                }

                                entry = (Map.Entry) iterator.next();
                                point = (TaggedPoint) entry.getValue();
                            } while (point == null);
                        } while (point.equals(this.selectedPoint));

                        this.toBitmapSpace(this.tempPoint, point);
                        // B-list points keep the red dot from the pair decoration; the path effect
                        // is reset because drawConnection may have left a dash set.
                        if (!MaterialIdLists.extraIdListB.contains(point.getTag())) {
                            this.drawScaledBitmap(canvas, this.normalBitmap, this.tempPoint.getX(), this.tempPoint.getY(), radiusScale);  //图形点
                        } else {
                            linePaint.setPathEffect(null);
                            linePaint.setColor(getParentView().getResources().getColor(R.color.color_ff5b40));
                            linePaint.setStyle(Paint.Style.FILL);
                            canvas.drawCircle(this.tempPoint.getX(), this.tempPoint.getY(), ringRadius * radiusScale, linePaint);  //大红点
                        }
                    }
                }
            }
        }
    }

    private void toImageSpace(TaggedPoint dst, TaggedPoint src) {
        Matrix imageInvertMatrix = this.getParentView().getImageInvertMatrix();
        float[] temp = new float[]{src.getX(), src.getY()};
        imageInvertMatrix.mapPoints(temp, temp);
        dst.setPosition(temp[0], temp[1]);
    }

    /**
     * Loads the normal and checked icons from resources; Paint(3) adds bitmap filtering to
     * anti-aliasing. The no-argument Handler binds to the looper of the thread building the layer,
     * which is where LongPressTask runs.
     */
    private void initResources() {
        this.normalBitmap = BitmapFactory.decodeResource(this.getParentView().getResources(), R.drawable.beauty_common_weitiao_keypoint_normal);
        this.checkedBitmap = BitmapFactory.decodeResource(this.getParentView().getResources(), R.drawable.beauty_common_weitiao_keypoint_keypoint_check);
        this.pointsCache = new HashMap();
        this.tempPoint = new TaggedPoint();
        this.tempMatrix = new Matrix();
        this.bitmapPaint = new Paint(3);
        this.linePaint = new Paint(1);
        this.linePaint.setFilterBitmap(true);
        this.handler = new Handler();
    }

    /**
     * Drops the selection and calls onPointReleased only if a point was selected, then always
     * cancels any pending long press.
     */
    private void clearSelection() {
        if (this.selectedPoint != null) {
            this.selectedPoint = null;
            if (this.listeners != null && this.listeners.size() > 0) {
                Iterator iterator = this.listeners.iterator();

                while (iterator.hasNext()) {
                    MakeupPointLayer.PointListener l = (MakeupPointLayer.PointListener) iterator.next();
                    l.onPointReleased();
                }
            }
            this.getParentView().invalidate();
        }

        if (this.longPressTask != null) {
            this.handler.removeCallbacks(this.longPressTask);
            this.longPressTask = null;
        }
    }

    /**
     * Scales point sizes with zoom: 1 / bitmapScale, capped at 2.5, then halved. E.g. a
     * bitmapScale of 1 gives 0.5; 0.2 gives 5, capped to 2.5, so 1.25.
     */
    private float getRadiusScale() {
        float scale = 1.0F / this.getParentView().getBitmapScale();
        return (scale > 2.5F ? 2.5F : scale) / 2.0F;
    }

    /**
     * Listeners are called in the order they were added: onPointSelected after a long press finds
     * a point, onPointReleased when that selection is cleared.
     */
    public interface PointListener {
        void onPointSelected();

        void onPointReleased();
    }

    /**
     * Posted on down and run after 200 ms unless clearSelection removes it first.
     */
    private class LongPressTask implements Runnable {
        private PointF point;  //按下时的位置

        public LongPressTask(PointF point) {
            this.point = point;
        }

        @Override
        public void run() {
            if (this.point != null) {
                MakeupPointLayer.this.selectPoint(this.point.x, this.point.y);  //选中离按下位置最近的点
            }
        }
    }


}
