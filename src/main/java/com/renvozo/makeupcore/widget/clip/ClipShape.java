package com.renvozo.makeupcore.widget.clip;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Clips the layout to a rounded rectangle whose corner radius is a tenth of its shorter side.
 */
public class ClipShape implements CommonClipLayout.Clip {
    static RectF outline(int width, int height) {
        return new RectF(0, 0, width, height);
    }

    static float radius(int width, int height) {
        return Math.min(width, height) / 10f;
    }

    @Override
    public void clip(Canvas canvas, int width, int height) {
        Path path = new Path();
        float r = radius(width, height);
        path.addRoundRect(outline(width, height), r, r, Path.Direction.CW);
        canvas.clipPath(path);
    }

    @Override
    public void decorate(Canvas canvas, int width, int height) {
    }
}
