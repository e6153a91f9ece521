/*
 * Circular highlight for the guide overlay. The base class insets the bounding rectangle and
 * supplies a fresh canvas and paint, and this class draws a circle of fixed radius at that
 * rectangle's center. The circle is either filled or drawn as an outline in the stroke width and
 * color.
 */
package com.renvozo.makeupcore.userguide.controller;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.renvozo.makeupcore.userguide.model.BaseGuideShape;

/**
 * 圆形{@link GuideShape}形状.
 */
public class CircleGuideShape extends BaseGuideShape {
    /**
     * The radius does not follow the rectangle's size; the no-argument constructor leaves it at 0.
     */
    private float radius;

    /**
     * @see #CircleGuideShape(int, int, float)
     */
    public CircleGuideShape() {
    }

    public CircleGuideShape(int inX, int inY, float r) {
        // A stroke width of 0 makes the base class skip the outline, so this form only fills.
        this(inX, inY, 0, 0, r);
    }

    /**
     * @param inX    x方向的高亮区域内边距
     * @param inY    y方向的高亮区域内边距
     * @param stroke 圆形边框的宽度
     * @param color  圆形边框的颜色
     * @param r      圆的半径
     */
    public CircleGuideShape(int inX, int inY, int stroke, int color, float r) {
        super(inX, inY, stroke, color);
        radius = r;
    }

    @Override
    protected void drawShape(Canvas canvas, Rect rect, Paint paint) {
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
    }

    @Override
    protected void drawStrokedShape(Canvas canvas, Rect rect, Paint paint, int stroke, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
    }
}
