/*
 * Draws the wrapped drawable clipped so that, when custom clipping is on, the visible part runs
 * from the horizontal middle of the bounds to the point the level reaches. This lets a progress
 * fill grow left or right from the centre. With the flag off, drawing is left to ClipDrawable. In
 * custom mode, draw scales the width by the level as ClipDrawable does, uses Gravity.apply for the
 * top and bottom edges, then lets computeClipRect replace the left and right edges.
 */
package com.renvozo.makeupcore.widget.seekbar;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class GravityClipDrawable extends ClipDrawable {

    private final int gravity;
    private int clipDirections;
    /**
     * Kept so draw can paint this drawable directly under the custom clip rather than through
     * ClipDrawable's own drawing.
     */
    private Drawable wrappedDrawable;
    /**
     * Scratch rectangle reused by every draw; its contents are overwritten each time.
     */
    private Rect clipRect = new Rect();

    public GravityClipDrawable(Drawable drawable, int gravity, int orientation) {
        super(drawable, gravity, orientation);

        this.wrappedDrawable = drawable;
        this.gravity = gravity;
        this.clipDirections = orientation;
    }

    /**
     * The width passed in as intrinsicWidth is the level-scaled width. With bounds left 0 and
     * width 200: level 7500 gives width 150 and a clip of 100..150, level 2500 gives width 50 and
     * a clip of 50..100, and level 5000 gives an empty 100..100. Top and bottom keep whatever
     * Gravity.apply wrote.
     */
    private void computeClipRect(final int intrinsicWidth, final int intrinsicHeight, final int level, final Rect bounds, final Rect outRect) {
        // 以边框的中点为起点，重新计算绘制区域
        final int diffX = bounds.width() / 2;

        if (level >= 5000) {
            // 右边的绘制策略
            outRect.left = diffX + bounds.left;
            outRect.right = bounds.left + intrinsicWidth;
        } else {
            // 左的绘制策略
            outRect.right = diffX + bounds.left;
            outRect.left = bounds.left + intrinsicWidth;
        }
    }

    private boolean customClipEnabled;

    public void setCustomClipEnabled(boolean value) {
        this.customClipEnabled = value;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!this.customClipEnabled) {
            super.draw(canvas);
            return;
        }

        final Drawable d = this.wrappedDrawable;
        final Rect clipRect = this.clipRect;

        final Rect bounds = this.getBounds();

        final int level = this.getLevel();
        final int orientation = this.clipDirections;

        // 按照 ClipDrawable 的原生算法对高度与宽度进行计算
        int w = bounds.width();
        if ((orientation & ClipDrawable.HORIZONTAL) != 0) {
            // Level runs from 0 to 10000; a width of 200 at level 7500 loses 200*2500/10000 = 50,
            // leaving 150.
            w -= ((w + 0) * (10000 - level)) / 10000;
        }
        int h = bounds.height();
        if ((orientation & ClipDrawable.VERTICAL) != 0) {
            h -= ((h + 0) * (10000 - level)) / 10000;
        }

        // 按照 ClipDrawable 进行位置设置
        Gravity.apply(this.gravity, w, h, bounds, clipRect);

        // 进行自定义区域计算
        this.computeClipRect(w, h, level, bounds, clipRect);

        // Skips drawing when the scaled size is negative; save and restore keep the clip from
        // leaking into later drawing on the same canvas.
        if (w >= 0 && h >= 0) {
            canvas.save();
            canvas.clipRect(clipRect);
            d.draw(canvas);
            canvas.restore();
        }
    }
}
