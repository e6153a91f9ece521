/*
 * Draws the selected tab's indicator as a triangle bitmap centred on the indicator rect, with its
 * bottom at the rect's top. prepare() decodes the bitmap from the application's resources; if
 * decoding returns null, draw() paints nothing.
 */
package com.renvozo.makeup.widget.tablayout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;

/**
 * triangle indicator
 */

public class TriangleIndicator implements TabIndicator {

    private Bitmap triangleBitmap;
    private Paint paint;
    private int triangleHeight;
    private int triangleWidth;

    @Override
    public void prepare() {
        paint = new Paint();
        paint.setAntiAlias(true);
        triangleBitmap = BitmapFactory.decodeResource(MakeupApplication.getCurrentApplication().getResources(), R.drawable.icon_triangle);
        if (triangleBitmap != null) {
            triangleHeight = triangleBitmap.getHeight();
            triangleWidth = triangleBitmap.getWidth();
        }
    }

    @Override
    public void draw(RectF rect, Canvas canvas) {
        if (triangleBitmap != null) {
            // Centres the bitmap on the rect's midpoint, and triangleWidth / 2 uses integer
            // division. For example, left 100, right 200 and width 21 give 150 - 10 = 140.
            float offset = rect.left + ((rect.right - rect.left) / 2f) - ((triangleWidth) / 2);

            // TabStrip passes its height as rect.top, so the triangle sits just above the strip's
            // bottom edge.
            canvas.drawBitmap(triangleBitmap, offset, rect.top - triangleHeight, paint);
        }
    }
}
