/*
 * Draws one circle, a white outline over a translucent white fill, whose centre and diameter are
 * set by callers. resetCenter moves the circle to the middle of the view using the size recorded
 * in onSizeChanged.
 */
package com.renvozo.makeup.beauty.v3.haircolor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.makeup.R;

/**
 * 绘制带边框圆点的view
 */
public class PathBallView extends View {

    /**
     * The circle's centre in view pixels; it stays at 0,0 until setCenter or resetCenter is
     * called.
     */
    private float centerX, centerY;
    /**
     * Defaults to 0, so no circle appears until setPaintSize gives it a size.
     */
    private float paintSize;//圆的直径
    private Paint strokePaint;
    private Paint fillPaint;
    private float viewWidth, viewHeight;


    public PathBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        //绘制边框的画笔
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3f);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(getResources().getColor(R.color.white));

        //设置填充画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(3f);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(getResources().getColor(R.color.white30));

    }

    /**
     * 复位view，会重置centerX与centerY
     */
    public void resetCenter() {
        // Before the first onSizeChanged both sizes are 0, so this centres the circle at the
        // top-left corner.
        setCenter(viewWidth / 2f, viewHeight / 2f);
    }

    /**
     * 设置圆心，并执行重绘
     */
    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
        // postInvalidate lets callers move the circle from a non-UI thread.
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawCircle(centerX, centerY, paintSize / 2f, strokePaint);
        // The fill is drawn second at the same radius, so its translucent colour covers the inner
        // half of the 3 px outline.
        canvas.drawCircle(centerX, centerY, paintSize / 2f, fillPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Does not trigger a redraw, so a new size appears only on the next invalidation, such as the
     * one done by setCenter.
     */
    public void setPaintSize(float paintSize) {
        this.paintSize = paintSize;
    }

}
