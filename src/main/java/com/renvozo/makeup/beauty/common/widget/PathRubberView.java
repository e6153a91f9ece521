package com.renvozo.makeup.beauty.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a picture over the view's background and rubs it out along a path, so the background
 * shows where the path went.
 */
public class PathRubberView extends View {
    private Bitmap resultBitmap;
    private Path maskPath;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint rubberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dst = new RectF();

    public PathRubberView(Context context) {
        this(context, null);
    }

    public PathRubberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        rubberPaint.setStyle(Paint.Style.STROKE);
        rubberPaint.setStrokeCap(Paint.Cap.ROUND);
        rubberPaint.setStrokeJoin(Paint.Join.ROUND);
        rubberPaint.setStrokeWidth(40 * context.getResources().getDisplayMetrics().density);
        rubberPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setResultBitmap(Bitmap bitmap) {
        this.resultBitmap = bitmap;
        invalidate();
    }

    public void setMaskPath(Path path) {
        this.maskPath = path;
        invalidate();
    }

    public void release() {
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
        resultBitmap = null;
        maskPath = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (resultBitmap != null && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(resultBitmap.getWidth(), resultBitmap.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (resultBitmap == null || resultBitmap.isRecycled()) {
            return;
        }
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        dst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(resultBitmap, null, dst, bitmapPaint);
        if (maskPath != null) {
            canvas.drawPath(maskPath, rubberPaint);
        }
        canvas.restoreToCount(save);
    }
}
