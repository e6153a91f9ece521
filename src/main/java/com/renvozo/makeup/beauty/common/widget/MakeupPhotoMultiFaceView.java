/*
 * Shows the photo with each detected face outlined, darkens everything outside the faces, and lets
 * the user toggle faces by tapping them. Faces come from faceMap as id-to-rectangle entries, and
 * each rectangle is run through mapRect on every draw to place it on the canvas. selectFaceMap
 * holds the current selection, and clearMakeupMap marks faces whose original pixels are painted
 * back from oriBitmap. Those faces are also pruned from the selection during drawing. Nothing
 * face-related is drawn or tappable until setIsNeedDrawFace(true) is called and setFaceMap
 * supplies faces. Each draw and each tap reports the selection through FaceSelectListener.
 */
package com.renvozo.makeup.beauty.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 美妆预览控件（多人脸选择）
 */

public class MakeupPhotoMultiFaceView extends MakeupPhotoFocusView {

    private final int unitValue = 1;

    private final String className = MakeupPhotoMultiFaceView.class.getName();

    private boolean needDrawFace = false;
    /**
     * Face id to face rectangle; these rectangles are not canvas coordinates, since every use
     * first passes them through mapRect.
     */
    private HashMap<Integer, RectF> faceMap = new HashMap<Integer, RectF>();

    /**
     * Fills faces that have had makeup removed, in the same dark colour used outside the faces.
     */
    private Paint maskPaint;
    private Paint borderPaint;
    //选择人脸绘制区域
    private Paint selectBorderPaint;

    //边框线宽
    private float strokeWidth;

    //选择人脸弹框的选中标识图片
    private Bitmap okBitmap;

    //去妆人脸区域绘制的原图
    private Bitmap oriBitmap;

    //计算选中角缩放比例的基准人脸尺寸
    private int minFaceSize = 0;
    //脸大于最大值时绘制的边角矩形正方形大小
    private float maxFaceSize = 0;

    //绘制选择人脸选中角高度
    private float cornerSize = 0.0f;

    /**
     * How far a selected face's rectangle grows on each side before the corner icon is placed; a
     * quarter of it also pushes the icon outward.
     */
    private float facePadding = 0.0f;
    //人脸边框间距

    //当前选中人脸矩形
    private RectF selectedFaceRect = new RectF();
    //当前选中人脸id
    private int selectedFaceId = -1;

    /**
     * Receives the selection after every drawFaces pass and after every tap that changes or prunes
     * the selection.
     */
    private FaceSelectListener selectFaceListener;

    //选中人脸集合
    private HashMap<Integer, RectF> selectFaceMap = new HashMap<Integer, RectF>();

    //去妆人脸集合
    private HashMap<Integer, RectF> clearMakeupMap = new HashMap<Integer, RectF>();

    public MakeupPhotoMultiFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    /**
     * 绘制人脸选中图标
     */
    private void drawSelectIcon(Canvas canvas, RectF canvasFace) {
        // Icon size scales with the face: ratio is half the face's smaller side over minFaceSize.
        // Using the initPaints sizes in dp (19, 12, 32), a 76 by 100 face gives min(4, 5.26)/2 =
        // 2, so the icon is 24 dp. Below 1 it stays 12 dp, and from 32/12 ≈ 2.67 up it is capped
        // at 32 dp.
        float ratio = 1.0F;
        float len = 0;

        float width = canvasFace.right - canvasFace.left;
        float height = canvasFace.bottom - canvasFace.top;
        ratio = Math.min(width / minFaceSize, height / minFaceSize) / 2;

        float left = 0;
        float top = 0;
        // The icon's bottom-right corner sits facePadding/4 beyond the (already expanded) face
        // rectangle, so it overhangs the frame slightly.
        if (ratio >= 1 && (ratio < maxFaceSize / cornerSize)) {
            left = canvasFace.right - (cornerSize * ratio) + facePadding / 4;
            top = canvasFace.bottom - (cornerSize * ratio) + facePadding / 4;
            len = cornerSize * ratio;
        } else if (ratio < 1) {
            left = canvasFace.right - cornerSize + facePadding / 4;
            top = canvasFace.bottom - cornerSize + facePadding / 4;
            len = cornerSize;
        } else if (ratio >= (maxFaceSize / cornerSize)) {
            left = canvasFace.right - maxFaceSize + facePadding / 4;
            top = canvasFace.bottom - maxFaceSize + facePadding / 4;
            len = maxFaceSize;
        }
        RectF rectF = new RectF(left, top, left + len, top + len);
        canvas.drawBitmap(okBitmap, null, rectF, bitmapPaint);
    }

    /**
     * 绘制人脸列表
     */
    private void drawFaces(Canvas canvas) {

        // skipPath collects every face so the dark overlay can leave them uncovered;
        // removeEffectPath collects only the faces with makeup removed.
        Path skipPath = new Path();
        Path removeEffectPath = new Path();

        if (faceMap != null && faceMap.size() > 0) {
            for (Map.Entry<Integer, RectF> entry : faceMap.entrySet()) {
                int faceId = entry.getKey();
                RectF targetRect = entry.getValue();

                RectF canvasFace = mapRect(targetRect);//将人脸区域设置到画布上去
                if (canvasFace != null) {
                    skipPath.addRect(canvasFace, Path.Direction.CW);
                }
                if (clearMakeupMap != null && clearMakeupMap.containsKey(faceId)) {
                    removeEffectPath.addRect(canvasFace, Path.Direction.CW);
                }
            }

            canvas.save();
            // The DIFFERENCE clip paints the dark colour everywhere except inside the faces.
            canvas.clipPath(skipPath, Region.Op.DIFFERENCE);
            canvas.drawColor(getResources().getColor(R.color.dark_black_cor90));
            canvas.restore();
        }

        // Clipped to the removed faces, the original bitmap is drawn with the same matrix as the
        // displayed image so it lines up, then darkened and outlined. When no face is removed the
        // path is empty and the clip hides everything.
        if (clearMakeupMap != null) {//去妆人脸区域绘制原图
            canvas.save();
            canvas.clipPath(removeEffectPath);
            if (BitmapUtils.isAvailable(oriBitmap)) {
                canvas.drawBitmap(oriBitmap, matrix, borderPaint);
            }
            canvas.drawPath(removeEffectPath, maskPaint);
            canvas.drawPath(removeEffectPath, borderPaint);
            canvas.restore();
        }


        //绘制单次单个矩形框，默认背景和选中背景
        if (faceMap != null && faceMap.size() > 0) {
            // A second pass draws the frames. Removed faces get no frame and are dropped from
            // selectFaceMap here, so drawing itself changes the selection.
            for (Map.Entry<Integer, RectF> entry : faceMap.entrySet()) {
                int faceId = entry.getKey();
                RectF targetRect = entry.getValue();

                RectF canvasFace = mapRect(targetRect);//将人脸区域设置到画布上去
                if (canvasFace != null) {
                    if (clearMakeupMap != null && clearMakeupMap.containsKey(faceId)) {//去妆人脸不绘制
                        if (selectFaceMap != null && selectFaceMap.containsKey(faceId)) {//选择人脸弹框脸如果有已经选中了就移除
                            selectFaceMap.remove(faceId);
                        }
                        continue;
                    }

                    // The solid frame is drawn at the mapped bounds; only the corner icon uses the
                    // rectangle after it has been expanded.
                    if (selectFaceMap != null && selectFaceMap.containsKey(faceId)) {
                        //选中矩框形
                        canvas.drawRect(canvasFace, selectBorderPaint);
                        //扩大画布上的矩形框大小
                        expandFaceRect(canvas, unitValue, canvasFace);
                        //绘制选中角
                        drawSelectIcon(canvas, canvasFace);

                    } else {
                        canvas.drawRect(canvasFace, borderPaint);

                    }
                }
            }

            // Fires on every drawFaces call with a non-empty faceMap, not only when the selection
            // changes.
            if (selectFaceListener != null) {
                selectFaceListener.onFaceCountChanged(selectFaceMap.size());
                Integer[] ids = new Integer[selectFaceMap.size()];
                selectFaceMap.keySet().toArray(ids);
                selectFaceListener.onFacesSelected(ids);
            }
        }

    }

    /**
     * All sizes are converted from dp to pixels once, at construction.
     */
    private void initPaints() {
        okBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.face_select_ok);

        //获取像素值
        strokeWidth = ScreenUtil.dpToPx(MakeupApplication.getCurrentApplication(), 1.5f);
        float gap = ScreenUtil.dpToPx(MakeupApplication.getCurrentApplication(), 4.5f);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(getResources().getColor(R.color.color919191));
        // Dash intervals of gap on, gap off make the unselected frames dashed; the phase of 1
        // shifts where the pattern starts.
        DashPathEffect effects = new DashPathEffect(new float[]{gap, gap, gap, gap}, 1);
        borderPaint.setPathEffect(effects);

        selectBorderPaint = new Paint();
        selectBorderPaint.setAntiAlias(true);
        selectBorderPaint.setStyle(Paint.Style.STROKE);
        selectBorderPaint.setStrokeWidth(ScreenUtil.dpToPx(MakeupApplication.getCurrentApplication(), 1f));
        selectBorderPaint.setColor(getResources().getColor(R.color.color9782ff));

        facePadding = ScreenUtil.dpToPx(MakeupApplication.getCurrentApplication(), 4);
        minFaceSize = ScreenUtil.dp2px(MakeupApplication.getCurrentApplication(), 19);
        maxFaceSize = ScreenUtil.dpToPx(MakeupApplication.getCurrentApplication(), 32);
        cornerSize = ScreenUtil.dpToPx(MakeupApplication.getCurrentApplication(), 12);

        maskPaint = new Paint();
        maskPaint.setColor(getResources().getColor(R.color.dark_black_cor90));
    }

    /**
     * 扩大矩形区域
     */
    public void expandFaceRect(Canvas canvas, int unitValue, RectF canvasFace) {
        // Grows the given rectangle in place by facePadding on each side, so the caller's
        // rectangle is changed.
        canvasFace.left -= facePadding;
        canvasFace.top -= facePadding;
        canvasFace.bottom += facePadding;
        canvasFace.right += facePadding;
    }


    /**
     * 特定点击位置选择人脸
     */
    public boolean selectFaceAt(float currentX, float currentY) {
        // Returns on the first face, in HashMap iteration order, whose mapped rectangle contains
        // the point. With overlapping faces the hit therefore depends on that order. The unmapped
        // rectangle and its id are stored for onTouchEvent.
        if (faceMap != null && faceMap.size() > 0) {
            for (Map.Entry<Integer, RectF> entry : faceMap.entrySet()) {
                int faceId = entry.getKey();
                RectF targetRect = entry.getValue();
                if (containsPoint(currentX, currentY, mapRect(targetRect))) {
                    selectedFaceRect = targetRect;
                    selectedFaceId = faceId;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean containsPoint(float px, float py, RectF face) {
        // Uses min/max so reversed rectangles still work; comparisons are strict, so a point
        // exactly on an edge (x = left) is outside.
        return px > Math.min(face.left, face.right) && px < Math.max(face.left, face.right)
                && py > Math.min(face.top, face.bottom) && py < Math.max(face.top, face.bottom);
    }

    //获取去妆人脸id
    public int[] getClearEffectFaceMap() {
        // Returns null rather than an empty array when no face is removed; ids follow HashMap
        // order.
        int id[] = null;
        if (clearMakeupMap != null && clearMakeupMap.size() > 0) {
            id = new int[clearMakeupMap.size()];
            int i = 0;
            for (Map.Entry<Integer, RectF> entry : clearMakeupMap.entrySet()) {
                id[i++] = entry.getKey().intValue();
            }
        }
        return id;
    }

    //获取选中人脸id
    public int[] getSelectFace() {
        // Returns null when nothing is selected; ids follow HashMap order.
        int id[] = null;
        if (selectFaceMap != null && selectFaceMap.size() > 0) {
            id = new int[selectFaceMap.size()];
            int i = 0;
            for (Map.Entry<Integer, RectF> entry : selectFaceMap.entrySet()) {
                id[i++] = entry.getKey().intValue();
            }
        }
        return id;
    }

    public HashMap<Integer, RectF> getSelectFaceMap() {
        // The live map is returned, so changes made by the caller show up on the next draw.
        return selectFaceMap;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing at all is drawn while the base bitmap is unavailable; faces are layered over the
        // image before the base class draws.
        if (BitmapUtils.isAvailable(bitmap)) {
            prepareDraw();
            drawImage(canvas);
            if (needDrawFace) {
                drawFaces(canvas);
            }
            if (mode == 0 && !showOriginal) {
                checkBounds();
            }
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();
        // Touches are consumed without passing to the superclass, so this view does no pan or
        // zoom; with face drawing off it ignores them entirely.
        if (!needDrawFace) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_DOWN:
                if (selectFaceAt(currentX, currentY)) {
                    // A tap on a face with makeup removed can only unselect it, never select it,
                    // and it returns without invalidate.
                    if (clearMakeupMap != null && clearMakeupMap.containsValue(selectedFaceRect)) {//如果选中脸已经去除 就不处理了
                        if (selectFaceMap != null && selectFaceMap.containsValue(selectedFaceRect)) {
                            selectFaceMap.remove(selectedFaceId);
                            if (selectFaceListener != null) {
                                selectFaceListener.onFaceCountChanged(selectFaceMap.size());
                                Integer[] ids = new Integer[selectFaceMap.size()];
                                selectFaceMap.keySet().toArray(ids);
                                selectFaceListener.onFacesSelected(ids);
                            }
                        }
                        break;
                    }

                    // Toggles the tapped face: adds it if its rectangle is not in the selection,
                    // otherwise removes it by id.
                    if (selectFaceMap != null && !selectFaceMap.containsValue(selectedFaceRect)) {
                        selectFaceMap.put(selectedFaceId, selectedFaceRect);
                    } else if (selectFaceMap != null) {//如果有选中了 就移除
                        selectFaceMap.remove(selectedFaceId);
                    }

                    if (selectFaceListener != null) {
                        selectFaceListener.onFaceCountChanged(selectFaceMap.size());
                        Integer[] ids = new Integer[selectFaceMap.size()];
                        selectFaceMap.keySet().toArray(ids);
                        selectFaceListener.onFacesSelected(ids);
                    }

                    // The redraw runs drawFaces, which notifies the listener again.
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:

                break;
            default:
                break;
        }
        return true;
    }


    public void setFaceMap(HashMap<Integer, RectF> faceMap) {
        // Stores the reference without redrawing; the caller must invalidate.
        this.faceMap = faceMap;
    }


    public void setIsNeedDrawFace(boolean needDraw) {
        this.needDrawFace = needDraw;
    }


    public void setSelectFaceListener(FaceSelectListener selectFaceListener) {
        this.selectFaceListener = selectFaceListener;
    }

    /**
     * Copies the entries into the internal map, so later changes to the argument do not affect the
     * view.
     */
    public void setSelectFaceMap(HashMap<Integer, RectF> selectFaceMap) {
        if (this.selectFaceMap != null) {
            this.selectFaceMap.clear();
            this.selectFaceMap.putAll(selectFaceMap);
        }
    }

    public void setclearMakeupMap(HashMap<Integer, RectF> clearMakeupMap) {
        // Stores the reference, so later changes by the caller affect drawing and tap handling.
        this.clearMakeupMap = clearMakeupMap;
    }

    public void setoriBitmap(Bitmap bitmap) {
        // An unavailable bitmap is ignored and the previous one is kept.
        if (BitmapUtils.isAvailable(bitmap)) {
            oriBitmap = bitmap;
        }
    }

    public interface FaceSelectListener {
        void onFaceCountChanged(int selectFaceCount);

        void onFacesSelected(Integer[] ids);
    }

}
