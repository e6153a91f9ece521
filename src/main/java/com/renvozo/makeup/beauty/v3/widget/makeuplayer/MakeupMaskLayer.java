/*
 * Lets the user erase parts of the processed image with finger strokes so the original shows
 * through, and also renders a two-tone mask of those strokes. Touch events build a Path in image
 * coordinates; on lift, the path and its stroke width become a MaskBean appended to masks. Drawing
 * rebuilds maskBitmap by copying the parent's display bitmap and cutting each stored path and the
 * live one out of it with DST_OUT, then draws it over originBitmap through the parent's bitmap
 * matrix. setOriginBitmap must run first, because the mask canvas it creates gates all
 * compositing. Result mode composites savedMasks instead of masks.
 */
package com.renvozo.makeup.beauty.v3.widget.makeuplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.MaskBean;
import com.renvozo.makeup.beauty.v3.material.TouchGeometry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MakeupMaskLayer extends MakeupLayer {
    /**
     * Creates the list lazily so callers get a non-null list. It is the same list that strokes,
     * addMask and undoLastMask change.
     */
    public List<MaskBean> getMasks() {
        if (masks == null) {
            masks = new ArrayList<>();
        }
        return masks;
    }

    public static final String TAG = MakeupMaskLayer.class.getName();
    private Bitmap originBitmap;  //原图
    private Bitmap displayBitmap;  //当前显示的图
    private Bitmap maskBitmap;  //蒙版图
    private Bitmap resultBitmap;  //结果图
    private Paint bitmapPaint;  //默认画笔
    private Path maskPath;  //手指滑动的路线
    /**
     * Strokes composited in normal mode and drawn by getResultBitmap; undoLastMask removes from
     * its end.
     */
    private List<MaskBean> masks;  //白色抹去蒙版
    /**
     * Strokes composited in result mode; in this class only resetMasks adds to it.
     */
    private List<MaskBean> savedMasks;  //蒙版对象集合
    private boolean isPainting;  //是否是在画笔划过中
    private Paint maskPaint;  //白色抹去蒙版画笔
    private Canvas maskCanvas;  //蒙版画布
    private Canvas resultCanvas;  //结果画布
    private Paint clearPaint;  //透明画笔
    private PointF startPoint = new PointF();  //手指滑动路线的起点
    private PointF tempPoint = new PointF();  //用于计算
    /**
     * Shared by maskPaint so strokes remove display-bitmap pixels instead of painting, letting
     * originBitmap show through; getResultBitmap takes it off the paint for a moment.
     */
    private PorterDuffXfermode eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);  //擦除图形，显示背后的图形
    private boolean hasStartPoint = false;  //是否有起点
    private MaskListener listener;
    /**
     * Screen-space brush width of 37.5 dp halved, e.g. 37.5 px at density 2; stored strokes divide
     * it by the parent's bitmap scale.
     */
    private float paintSize = 37.5f * ScreenUtil.getDensity() / 2;  //画笔宽度
    private PointF lastPoint = new PointF(0, 0);  //手指坐标
    private PointF currentPoint = new PointF(0, 0);
    /**
     * Makes onDraw use drawResultLayers instead of the masks-based drawing.
     */
    private boolean isResultMode = false;
    /**
     * Forces onDraw to rebuild maskBitmap once even when no stroke is in progress; it is cleared
     * after that rebuild.
     */
    private boolean needsRedraw = false;


    public MakeupMaskLayer(BeautyMakeupBaseView parent) {
        super(parent);
        initPaints();
    }

    /**
     * Rebuilds maskBitmap from scratch on each call: clear it, copy the display bitmap, erase each
     * stored path at its own saved width, then erase the live path at the current brush width
     * converted by the bitmap scale. The origin is drawn first so the erased holes reveal it. The
     * last setStrokeWidth puts the screen-space width back on maskPaint.
     */
    private void drawMaskLayers(Canvas canvas, Matrix matrix) {
        if (masks != null && maskCanvas != null) {
            if (BitmapUtils.isAvailable(originBitmap)) {
                canvas.drawBitmap(originBitmap, matrix, bitmapPaint);//原图
            }
            //去底部分
            maskCanvas.drawPaint(clearPaint);
            // Starting from a cleared canvas makes the composite depend only on the display bitmap
            // and the current path list, so strokes that were removed disappear.
            maskCanvas.drawBitmap(displayBitmap, 0, 0, bitmapPaint);//去底结果图
            for (MaskBean bean : masks) {
                maskPaint.setStrokeWidth(bean.getmPaintSize());
                maskCanvas.drawPath(bean.getMaskPath(), maskPaint);
            }
            // Example: a 37.5 px brush at a bitmap scale of 0.5 erases a 75 px wide line in bitmap
            // pixels, the same width saved when the stroke is lifted.
            maskPaint.setStrokeWidth(getPaintSize() / getParentView().getBitmapScale()); //转换成绘画尺寸
            maskCanvas.drawPath(maskPath, maskPaint);   //当前滑动的轨迹
            maskPaint.setStrokeWidth(getPaintSize());
            canvas.drawBitmap(maskBitmap, matrix, bitmapPaint);   //背景图与滑动轨迹重合
        }
    }


    /**
     * Moves an image-space point by a screen-space finger delta. It maps the point to screen with
     * the bitmap matrix and subtracts dx/dy; callers pass last minus current, so the point follows
     * the finger. It then maps back through the inverse matrix and clamps to the bitmap bounds.
     */
    private void dragPoint(PointF point, float dx, float dy) {
        this.toBitmapSpace(this.tempPoint, point);
        this.tempPoint.set(tempPoint.x - dx, tempPoint.y - dy);
        this.toImageSpace(point, this.tempPoint);
        // Clamping keeps the path inside the bitmap; e.g. with a width of 1000 a point landing at
        // 1012 becomes 1000, and one at -4 becomes 0.
        if (point.x < 0.0F) {
            point.x = 0.0F;
        } else if (point.x > this.getParentView().getBitmapWidth()) {
            point.x = this.getParentView().getBitmapWidth();
        }

        if (point.y < 0.0F) {
            point.y = 0.0F;
        } else if (point.y > this.getParentView().getBitmapHeight()) {
            point.y = this.getParentView().getBitmapHeight();
        }

    }

    /**
     * Image to screen: applies the parent's bitmap matrix to src and writes into dst, so dst and
     * src may be the same point.
     */
    private void toBitmapSpace(PointF dst, PointF src) {
        Matrix bitmapMatrix = this.getParentView().getBitmapMatrix();
        float[] temp = new float[]{src.x, src.y};
        bitmapMatrix.mapPoints(temp, temp);
        dst.set(temp[0], temp[1]);
    }

    /**
     * Same layering as drawMaskLayers, built from savedMasks. The live path's width is converted
     * by the bitmap scale, as in drawMaskLayers.
     */
    private void drawResultLayers(Canvas canvas, Matrix matrix) {
        if (savedMasks != null && maskCanvas != null) {
            if (BitmapUtils.isAvailable(originBitmap)) {
                canvas.drawBitmap(originBitmap, matrix, bitmapPaint);
            }

            this.maskCanvas.drawPaint(this.clearPaint);
            this.maskCanvas.drawBitmap(this.displayBitmap, 0.0F, 0.0F, this.bitmapPaint);
            // Only savedMasks are drawn here, so strokes drawn in normal mode after resetMasks do
            // not show in result mode.
            Iterator iterator = this.savedMasks.iterator();

            while (iterator.hasNext()) {
                MaskBean bean = (MaskBean) iterator.next();
                this.maskPaint.setStrokeWidth(bean.getmPaintSize());
                this.maskCanvas.drawPath(bean.getMaskPath(), this.maskPaint);
            }
            this.maskPaint.setStrokeWidth(getPaintSize() / getParentView().getBitmapScale()); //转换成绘画尺寸
            this.maskCanvas.drawPath(this.maskPath, this.maskPaint);  //最终蒙版集合+目前滑动路线
            this.maskPaint.setStrokeWidth(getPaintSize());
            canvas.drawBitmap(this.maskBitmap, matrix, this.bitmapPaint);

        }
    }

    /**
     * Screen to image: the inverse direction of toBitmapSpace, through the parent's inverted image
     * matrix.
     */
    private void toImageSpace(PointF dst, PointF src) {
        Matrix imageInvertMatrix = this.getParentView().getImageInvertMatrix();
        float[] temp = new float[]{src.x, src.y};
        imageInvertMatrix.mapPoints(temp, temp);
        dst.set(temp[0], temp[1]);
    }

    /**
     * Called once from the constructor; Paint(1) turns on anti-aliasing. maskPaint draws
     * round-capped, round-joined strokes that erase through eraseXfermode.
     */
    private void initPaints() {
        this.bitmapPaint = new Paint(1);
        this.bitmapPaint.setFilterBitmap(true);
        this.maskPath = new Path();
        if (this.masks == null) {
            this.masks = new ArrayList<>();
        }
        if (this.savedMasks == null) {
            this.savedMasks = new ArrayList<>();
        }
        this.maskPaint = new Paint();
        this.maskPaint.setAntiAlias(true);//抗锯齿
        this.maskPaint.setDither(true);  //防抖动
        this.maskPaint.setXfermode(this.eraseXfermode);
        this.maskPaint.setStyle(Paint.Style.STROKE);
        this.maskPaint.setStrokeCap(Paint.Cap.ROUND);
        this.maskPaint.setStrokeJoin(Paint.Join.ROUND);
        this.maskPaint.setStrokeWidth(this.paintSize);
        this.maskPaint.setColor(BaseApplication.getCurrentApplication().getResources().getColor(R.color.white));
        this.clearPaint = new Paint();
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Zeroes the start and finger points only if a stroke had begun, and always starts a new Path,
     * so a MaskBean that took the old path keeps it unchanged.
     */
    private void resetPath() {
        if (this.hasStartPoint) {
            this.hasStartPoint = false;
            if (this.startPoint == null) {
                this.startPoint = new PointF();
            }

            this.startPoint.set(0.0F, 0.0F);
            this.lastPoint.set(0.0F, 0.0F);
            this.currentPoint.set(0.0F, 0.0F);
        }

        this.maskPath = new Path();
    }

    public void setPaintSize(float paintSize) {
        this.paintSize = paintSize;
        this.maskPaint.setStrokeWidth(this.paintSize);
    }

    /**
     * A bitmap that fails BitmapUtils.isAvailable is ignored and the earlier state is kept.
     * Otherwise it allocates ARGB_8888 mask and result bitmaps the size of the origin. It seeds
     * the mask with the current display bitmap so the idle branch of onDraw has an image before
     * any stroke.
     */
    public void setOriginBitmap(Bitmap bitmap) {
        if (BitmapUtils.isAvailable(bitmap)) {
            this.originBitmap = bitmap;
            this.maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            this.maskCanvas = new Canvas(this.maskBitmap);
            this.displayBitmap = this.getParentView().getDisplayBitmap();
            if (BitmapUtils.isAvailable(this.displayBitmap)) {
                this.maskCanvas.drawBitmap(this.displayBitmap, 0.0F, 0.0F, this.bitmapPaint);
            }
            this.resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            this.resultCanvas = new Canvas(this.resultBitmap);
        }
    }

    /**
     * Draws nothing until the parent supplies a usable display bitmap. While painting, or after a
     * change that set needsRedraw, the mask is rebuilt. Otherwise the maskBitmap from the last
     * rebuild is drawn over the origin, so the paths are not replayed on every frame.
     */
    @Override
    public void onDraw(Canvas canvas) {
        this.displayBitmap = this.getParentView().getDisplayBitmap();
        if (BitmapUtils.isAvailable(this.displayBitmap)) {
            Matrix bitmapMatrix = this.getParentView().getBitmapMatrix();
            if (!isResultMode) {
                if (this.isPainting || this.needsRedraw) {
                    this.drawMaskLayers(canvas, bitmapMatrix);
                    this.needsRedraw = false;
                } else {
                    if (BitmapUtils.isAvailable(this.originBitmap)) {
                        canvas.drawBitmap(this.originBitmap, bitmapMatrix, this.bitmapPaint);  //原图
                    }

                    if (BitmapUtils.isAvailable(this.maskBitmap)) {
                        canvas.drawBitmap(this.maskBitmap, bitmapMatrix, this.bitmapPaint);
                    }
                }
            } else {
                this.drawResultLayers(canvas, bitmapMatrix);
            }

        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Masked action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel, and 5 or 6 a
        // second pointer going down or up, so a second finger ends the stroke.
        switch (event.getAction() & 0xff) {
            case 0:
                this.lastPoint.set(event.getX(), event.getY());  //手指点
                this.startPoint = this.getParentView().getImagePoint(this.lastPoint); //获取在图形上的点，若没有则为null
                // A touch outside the image leaves hasStartPoint false, and later moves are
                // ignored until the next down.
                if (this.startPoint == null) {
                    this.hasStartPoint = false;
                } else {
                    this.hasStartPoint = true;
                    this.isPainting = false;
                    this.maskPath.moveTo(this.startPoint.x, this.startPoint.y); //移动到指定点，进行绘画
                }
                break;
            case 1:
            case 3:
            case 5:
            case 6:
                // A down with no qualifying move leaves isPainting false, so a tap adds no mask.
                if (this.isPainting) {
                    MaskBean bean = new MaskBean();
                    // The bean keeps this Path object; resetPath below swaps in a new one instead
                    // of rewinding it.
                    bean.setMaskPath(this.maskPath);
                    // The width is saved in bitmap pixels so the stroke keeps its size on the
                    // image when the zoom changes later.
                    bean.setmPaintSize(getPaintSize() / this.getParentView().getBitmapScale());  //画笔大小转换成实际绘画尺寸
                    this.masks.add(bean);
                    if (this.listener != null) {
                        this.listener.onMaskAdded(bean);
                    }

                    this.isPainting = false;
                    // Because isPainting is now false, needsRedraw is what makes the next onDraw
                    // rebuild maskBitmap with the finished stroke.
                    this.needsRedraw = true;
                }
                this.resetPath();
                this.getParentView().invalidate();
                break;
            case 2:
                this.currentPoint.set(event.getX(), event.getY());
                // lastPoint is not updated on an ignored move, so small moves add up until they
                // pass the parent's minimum distance.
                if (TouchGeometry.computeDistance(currentPoint.x, this.lastPoint.x, this.currentPoint.y, this.lastPoint.y) <= this.getParentView().getMinMoveDis()) {
                    return;  //移动距离太小时不处理
                }

                if (!this.hasStartPoint) {
                    return;  //ACTION_DOWN时没有start点
                }

                if (this.startPoint != null) {
                    this.isPainting = true;
                    float previousX = this.startPoint.x;
                    float previousY = this.startPoint.y;
                    // startPoint is moved in place by the finger delta and clamped, while
                    // previousX/Y keep its prior position for the curve.
                    this.dragPoint(this.startPoint, lastPoint.x - currentPoint.x, lastPoint.y - currentPoint.y);
                    // Each move adds a quadratic curve with the previous point as control and the
                    // midpoint as end. It is skipped when both averaged coordinates are below 3;
                    // e.g. previous (2, 1) and new (2, 2) give (2, 1.5), so nothing is added.
                    if ((this.startPoint.x + previousX) / 2.0F >= 3.0F || (this.startPoint.y + previousY) / 2.0F >= 3.0F) {
                        //点之间用弧线连接
                        this.maskPath.quadTo(previousX, previousY, (this.startPoint.x + previousX) / 2.0F, (this.startPoint.y + previousY) / 2.0F);
                    }
                    this.getParentView().invalidate();
                }

                this.lastPoint.set(this.currentPoint.x, this.currentPoint.y);
        }

    }

    /**
     * Null beans are ignored; the bean goes after any user strokes and shows on the next draw.
     */
    public void addMask(MaskBean bean) {
        if (this.masks != null && bean != null) {
            this.masks.add(bean);
            this.needsRedraw = true;
            this.getParentView().invalidate();
        }

    }

    public void setListener(MaskListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents of masks with the given paths and appends the same paths to savedMasks
     * without clearing it, so repeated calls make savedMasks grow. A null list changes nothing,
     * and no invalidate is issued here.
     */
    public void resetMasks(List<MaskBean> paths) {
        if (paths != null) {
            if (this.masks == null) {
                this.masks = new ArrayList();
            }

            this.masks.clear();
            this.masks.addAll(paths);
            this.needsRedraw = true;
            if (this.savedMasks == null) {
                this.savedMasks = new ArrayList();
            }

            this.savedMasks.addAll(paths);
        }
    }

    /**
     * Switching modes forces a rebuild from the other list.
     */
    public void setResultMode(boolean resultMode) {
        this.isResultMode = resultMode;
        this.needsRedraw = true;
        this.getParentView().invalidate();
    }

    public float getPaintSize() {
        return this.paintSize;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later strokes and undos change that list.
     * Null is ignored and no redraw is requested.
     */
    public void setMasks(List<MaskBean> masks) {
        if (masks != null) {
            this.masks = masks;
        }

    }

    /**
     * Only bitmaps that pass BitmapUtils.isAvailable are handed to BitmapUtils.recycle;
     * originBitmap and displayBitmap are left alone.
     */
    public void recycleBitmaps() {
        if (BitmapUtils.isAvailable(this.resultBitmap)) {
            BitmapUtils.recycle(this.resultBitmap);
        }

        if (BitmapUtils.isAvailable(this.maskBitmap)) {
            BitmapUtils.recycle(this.maskBitmap);
        }

    }

    /**
     * Removes the newest stroke from masks only; savedMasks and result mode are not affected. An
     * empty list is a no-op.
     */
    public void undoLastMask() {
        if (this.masks != null && this.masks.size() > 0) {
            this.masks.remove(this.masks.size() - 1);   //每次回滚，少滑一笔
            this.needsRedraw = true;   //为了重新绘制蒙版部分
            this.getParentView().invalidate();
        }
    }

    /**
     * Redraws the layer's own resultBitmap on each call: the black resource colour as background,
     * then each stroke in masks at its saved width in maskPaint's colour with normal blending.
     * Returns null before setOriginBitmap. A later call draws over the same bitmap.
     */
    public Bitmap getResultBitmap() {
        Bitmap result = null;
        if (this.resultCanvas != null) {
            this.resultCanvas.drawColor(BaseApplication.getCurrentApplication().getResources().getColor(R.color.black));//黑色背景
            // With DST_OUT still set, the strokes would erase the black fill instead of painting
            // over it.
            this.maskPaint.setXfermode(null);
            Iterator iterator = this.masks.iterator();

            while (iterator.hasNext()) {
                MaskBean bean = (MaskBean) iterator.next();
                this.maskPaint.setStrokeWidth(bean.getmPaintSize());
                this.resultCanvas.drawPath(bean.getMaskPath(), this.maskPaint); //以蒙版 path 作为模型进行二值画
            }

            this.resultCanvas.save(31);
            this.resultCanvas.restore();
            // Puts erasing back so later rebuilds of maskBitmap still cut holes.
            this.maskPaint.setXfermode(this.eraseXfermode);
            result = this.resultBitmap;
        }

        return result;
    }

    /**
     * Unlike recycleBitmaps, this passes resultBitmap without the availability check.
     */
    public void recycleResult() {
        BitmapUtils.recycle(this.resultBitmap);
    }




    /**
     * Requests one rebuild of maskBitmap on the next draw, e.g. after setMasks or resetMasks,
     * which do not invalidate.
     */
    public void markDirty() {
        this.needsRedraw = true;
        this.getParentView().invalidate();
    }

    public interface MaskListener {
        void onMaskAdded(MaskBean bean);
    }
}
