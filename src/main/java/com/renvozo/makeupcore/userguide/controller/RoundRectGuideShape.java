/*
 * Rounded-rectangle highlight that fills or outlines the inset rectangle from the base class. Only
 * the no-argument constructor exists, so radius, insets and stroke width stay 0. It therefore
 * fills the whole rectangle with square corners and draws no outline.
 */
package com.renvozo.makeupcore.userguide.controller;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.makeupcore.userguide.model.BaseGuideShape;

/**
 * 圆角矩形{@link GuideShape}形状.
 */
public class RoundRectGuideShape extends BaseGuideShape {
    /**
     * 圆角半径
     */
    private float radius;

    /**
     * 创建圆角矩形实例
     */
    public RoundRectGuideShape() {
    }

    @Override
    protected void drawShape(Canvas canvas, Rect rect, Paint paint) {
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
    }

    @Override
    protected void drawStrokedShape(Canvas canvas, Rect rect, Paint paint, int stroke, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
    }
}
