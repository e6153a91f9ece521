/*
 * Shows the photo with the base class's drag and pinch-zoom, and reports a press held for
 * delayMillis to a LoadingListener. The held state is reported as true from ShowBitmapRunnable. It
 * is reported as false by resetShowState once a move passes touchSlop, a second finger lands, or
 * the gesture ends or is cancelled. After setSelectFace, each selected face gets a stretched
 * nine-patch frame. The frame is drawn at full alpha, or it fades linearly to nothing over
 * fadeDuration while fading is set.
 */
package com.renvozo.makeup.beauty.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 美妆预览控件
 */

public class MakeupPhotoNormalView extends MakeupPhotoFocusView {

    private Bitmap selectSuccessBitmap;
    //选中人脸矩形边框延展间距
    private float strokePadding = 0;

    /**
     * Posted on ACTION_DOWN and removed by resetShowState, so it only runs when the press outlives
     * delayMillis.
     */
    private ShowBitmapRunnable delayedShowTask = new ShowBitmapRunnable();
    private final long delayMillis = 200;
    /**
     * True only after the listener has been told the press is held, so false is reported at most
     * once per hold.
     */
    private boolean bitmapShown = false;

    private LoadingListener onShowBitmapListener = null;

    //人脸精灵显示
    private boolean needFade = false;

    //选中人脸集合
    private HashMap<Integer, RectF> selectFaceMap = new HashMap<Integer, RectF>();

    private Paint fadePaint;

    //渐变效果持续时间
    private long fadeDuration = 500;
    //渐变效果开始时间
    private long fadeStartTime = -1;

    private boolean fading = false;


    public MakeupPhotoNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * 绘制选中人脸精灵图标
     */
    private void drawFadeEffect(Canvas canvas) {
        if (fading) {
            // Alpha falls linearly with elapsed time: after 125 of 500 ms, (375/500)·255 = 191.
            // invalidate keeps the animation going; once past the duration needFade is cleared and
            // the frames stop being drawn.
            float currentTime = System.currentTimeMillis() - fadeStartTime;
            if (currentTime <= fadeDuration) {
                int alpha = (int) ((fadeDuration - currentTime) * 1.0f / fadeDuration * 255);
                fadePaint.setAlpha(alpha);
                if (selectFaceMap != null && selectFaceMap.size() > 0) {
                    for (Map.Entry<Integer, RectF> entry : selectFaceMap.entrySet()) {
                        int faceId = entry.getKey();
                        RectF targetRect = entry.getValue();

                        RectF canvasFace = mapRect(targetRect);//将人脸区域设置到画布上去
                        if (canvasFace != null) {
                            drawNinePatchFace(canvas, canvasFace, fadePaint);
                        }
                    }
                }
                invalidate();
            } else {
                needFade = false;
            }
        } else {
            // Without fading, the frames are redrawn at full alpha on every draw.
            fadePaint.setAlpha(255);
            if (selectFaceMap != null && selectFaceMap.size() > 0) {
                for (Map.Entry<Integer, RectF> entry : selectFaceMap.entrySet()) {
                    int faceId = entry.getKey();
                    RectF targetRect = entry.getValue();

                    RectF canvasFace = mapRect(targetRect);//将人脸区域设置到画布上去
                    if (canvasFace != null) {
                        drawNinePatchFace(canvas, canvasFace, fadePaint);
                    }
                }
            }
        }
    }

    private void initPaints() {
        selectSuccessBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.face_select_success);
        strokePadding = ScreenUtil.dpToPx(getContext(), 4);
        fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fadePaint.setFilterBitmap(true);
    }


    /**
     * 重置bitmap显示状态
     */
    private void resetShowState() {
        // Always cancels the pending hold, but notifies false only when true was reported earlier.
        handler.removeCallbacks(delayedShowTask);
        if (onShowBitmapListener != null && bitmapShown) {
            bitmapShown = false;
            onShowBitmapListener.onProgressChanged(false);
        }
    }

    class ShowBitmapRunnable implements Runnable {

        @Override
        public void run() {
            // bitmapShown is set only when a listener exists, so without one resetShowState never
            // notifies.
            if (onShowBitmapListener != null) {
                bitmapShown = true;
                onShowBitmapListener.onProgressChanged(true);
            }
        }
    }

    public void drawNinePatchFace(Canvas canvas, RectF canvasFace, Paint paint) {
        Rect rect = new Rect();
        // Grows the face by strokePadding and truncates toward zero; for example, a left edge of
        // 100.7 with 12 px padding becomes 88. A new NinePatch is built from the bitmap's chunk on
        // each call.
        rect.left = (int) (canvasFace.left - strokePadding);
        rect.top = (int) (canvasFace.top - strokePadding);
        rect.bottom = (int) (canvasFace.bottom + strokePadding);
        rect.right = (int) (canvasFace.right + strokePadding);
        NinePatch ninePatch = new NinePatch(selectSuccessBitmap, selectSuccessBitmap.getNinePatchChunk(), null);
        ninePatch.draw(canvas, rect, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (BitmapUtils.isAvailable(bitmap)) {
            Debug.d("dev", "onDraw");

            prepareDraw();
            drawImage(canvas);
            if (needFade) {
                drawFadeEffect(canvas);
            }
            if (mode == 0 && !showOriginal) {
                checkBounds();
            }
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the original is shown, touches are not consumed and any pending hold is cancelled.
        if (showOriginal) {
            if (onShowBitmapListener != null) {
                resetShowState();
            }
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The matrix and start point are saved as the baseline for dragging; mode 1 (drag)
                // is set only when dragging is allowed.
                savedMatrix.set(matrix);//数据备份
                startPoint.setPosition(event.getX(), event.getY());

                if (!dragDisabled) {
                    mode = 1;
                }

                if (onShowBitmapListener != null) {
                    // downPoint and currentPoint are updated only when a listener exists, and the
                    // slop check in ACTION_MOVE depends on them.
                    downPoint.copyFrom(startPoint);
                }
                // Posted even without a listener; the runnable checks for one when it runs.
                this.handler.postDelayed(delayedShowTask, delayMillis);
                if (onShowBitmapListener != null) {
                    onShowBitmapListener.onPrepare();
                }

                break;

            // A second finger cancels the hold and starts pinch-zoom in mode 2, from the current
            // distance and midpoint.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (onShowBitmapListener != null) {
                    resetShowState();
                }
                savedMatrix.set(matrix);
                oldDistance = getPointerDistance(event);
                getMidPoint(midPoint, event);
                mode = 2;
                onZoomStart();
                break;
            case MotionEvent.ACTION_MOVE:
                if (onShowBitmapListener != null) {
                    currentPoint.setPosition(event.getX(), event.getY());
                }
                // Small moves within touchSlop, outside a zoom (modes 2 and 3), are returned
                // unhandled so finger jitter neither drags nor cancels the hold. Larger moves
                // cancel it and move the image.
                if (distance(downPoint, currentPoint) < touchSlop) {//判断移动距离
                    if (onShowBitmapListener != null) {
                        if (mode != 2 && mode != 3) {
                            return false;
                        }
                    }
                }

                if (onShowBitmapListener != null) {
                    resetShowState();
                }
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
                if (onShowBitmapListener != null) {
                    resetShowState();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, even mid-pinch.
                mode = 0;
                if (onShowBitmapListener != null) {
                    resetShowState();
                }
                break;
        }
        // Every consumed event requests a redraw.
        postInvalidate();
        return true;
    }

    /**
     * 设置图片加载监听器
     */
    public void setOnShowBitmapListener(LoadingListener onShowBitmapListener) {
        this.onShowBitmapListener = onShowBitmapListener;
    }


    //设置选中人脸精灵图标显示
    public void setSelectFace(HashMap<Integer, RectF> selectFaceMap) {
        // A null argument is ignored. Otherwise the reference is stored and the frames are turned
        // on at full alpha.
        if (selectFaceMap != null) {
            this.selectFaceMap = selectFaceMap;
            needFade = true;
            fading = false;
            postInvalidate();
        }
    }

}
