package com.renvozo.makeupcore.userguide.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class BaseGuideShape implements GuideShape {
    /**
     * The no-argument constructor leaves all four at 0. The rect is then used without inset and no
     * stroke is drawn.
     */
    private int insetX;
    private int insetY;
    private int strokeWidth;
    private int strokeColor;

    private Canvas canvas;
    private Paint paint;

    /**
     * 创建无边框的高亮形状.
     */
    public BaseGuideShape() {
    }

    /**
     * 创建高亮形状.
     *
     * @param inX         x方向的高亮区域内边距
     * @param inY         y方向的高亮区域内边距
     * @param strokeWidth 形状边框的宽度
     * @param strokeColor 形状边框的颜色
     */
    public BaseGuideShape(int inX, int inY, int strokeWidth, int strokeColor) {
        this.insetX = inX;
        this.insetY = inY;

        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    private void prepareCanvas(Bitmap bm) {
        // A new Paint and Canvas are made for every draw. Style, width and colour set in
        // drawStrokedShape therefore never carry over into a later fill.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setAntiAlias(true);

        canvas = new Canvas(bm);
    }

    /**
     * 填充形状
     *
     * @param fill 目标位图
     * @param rect 形状的边界矩形
     */
    private void fillWithCanvas(Bitmap fill, Rect rect) {
        prepareCanvas(fill);
        drawShape(canvas, rect, paint);
    }

    /**
     * 绘制形状
     *
     * @param stroke 目标位图
     * @param rect   形状的边界矩形
     */
    private void strokeWithCanvas(Bitmap stroke, Rect rect) {
        // A width of 0 or less skips stroke drawing entirely.
        if (strokeWidth > 0) {
            prepareCanvas(stroke);
            drawStrokedShape(canvas, rect, paint, strokeWidth, strokeColor);
        }
    }

    /**
     * 获取内参矩形.
     *
     * @param src 外参矩形
     * @return 由方法的内参inX和inY设置的内参矩形
     */
    @Override
    public Rect getInsetRect(Rect src) {
        // Null in gives null out. Otherwise it works on a copy, so the caller's rect is unchanged.
        // Positive insets shrink the rect: (0,0,100,60) with 10,5 gives (10,5,90,55). Negative
        // insets enlarge it.
        Rect inset = null;
        if (src != null) {
            inset = new Rect();
            inset.set(src);
            inset.inset(insetX, insetY);
        }
        return inset;
    }

    /**
     * 绘制高亮形状.
     *
     * @param fill 承载形状的位图
     * @param rect 形状的边界矩形
     */
    @Override
    public void drawFill(Bitmap fill, Rect rect) {
        fillWithCanvas(fill, getInsetRect(rect));
    }

    /**
     * 利用Canvas实例绘制高亮
     *
     * @param canvas Canvas instance
     * @param rect   形状的边界矩形
     * @param paint  Paint instance
     */
    protected abstract void drawShape(Canvas canvas, Rect rect, Paint paint);

    /**
     * 利用Canvas实例绘制带边框的形状
     *
     * @param canvas      Canvas instance
     * @param rect        形状的边界矩形
     * @param paint       Paint
     * @param strokeWidth 边框的宽度
     * @param strokeColor 边框的颜色
     */
    protected abstract void drawStrokedShape(Canvas canvas, Rect rect, Paint paint, int strokeWidth, int strokeColor);

    /**
     * 绘制形状的边框.
     *
     * @param stroke 承载边框的位图
     * @param rect   形状的边界矩形
     */
    @Override
    public void drawStroke(Bitmap stroke, Rect rect) {
        strokeWithCanvas(stroke, getInsetRect(rect));
    }
}
