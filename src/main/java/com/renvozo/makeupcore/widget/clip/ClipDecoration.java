package com.renvozo.makeupcore.widget.clip;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws a white border along the rounded outline of {@link ClipShape}.
 */
public class ClipDecoration implements CommonClipLayout.Clip {
    private static final float STROKE_WIDTH = 2f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipDecoration() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void clip(Canvas canvas, int width, int height) {
    }

    @Override
    public void decorate(Canvas canvas, int width, int height) {
        RectF rect = ClipShape.outline(width, height);
        rect.inset(STROKE_WIDTH / 2, STROKE_WIDTH / 2);
        float r = ClipShape.radius(width, height);
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
