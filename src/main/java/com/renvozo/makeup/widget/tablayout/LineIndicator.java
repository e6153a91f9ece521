/*
 * Draws the selected tab's indicator as a filled bar 2 dp tall in
 * R.color.tab_select_bottom_line_color. Both values are read from the application's resources in
 * prepare(), which must run before draw() because draw() uses the paint it creates.
 */
package com.renvozo.makeup.widget.tablayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;

/**
 * line indicator
 */

public class LineIndicator implements TabIndicator {
    private Paint paint;
    private int lineHeight;

    @Override
    public void prepare() {
        paint = new Paint();
        int lineColor = ContextCompat.getColor(MakeupApplication.getCurrentApplication(), R.color.tab_select_bottom_line_color);
        paint.setColor(lineColor);
        lineHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, MakeupApplication.getCurrentApplication().getResources().getDisplayMetrics());
    }

    @Override
    public void draw(RectF rect, Canvas canvas) {
        // TabStrip passes a rect whose top and bottom both equal its height, so the bar spans the
        // rect's width and rises lineHeight above the bottom edge.
        canvas.drawRect(rect.left, rect.top - lineHeight, rect.right, rect.bottom, paint);
    }
}
