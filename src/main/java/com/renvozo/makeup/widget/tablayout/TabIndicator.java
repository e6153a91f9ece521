package com.renvozo.makeup.widget.tablayout;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Draws the indicator of the selected tab.
 */

public interface TabIndicator {
    /**
     * Called when the indicator is attached to the strip, before any draw.
     */
    void prepare();
    /**
     * rect has zero height at the strip bottom, and spans the selected text plus padding.
     */
    void draw(RectF rect, Canvas canvas);
}
