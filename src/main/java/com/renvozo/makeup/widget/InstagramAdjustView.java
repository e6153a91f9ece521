package com.renvozo.makeup.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Square preview of a picture for Instagram: "smaller" fits the whole picture inside the square
 * on a white ground, "bigger" fills the square and cuts off the overhang. {@link #crop(String)}
 * writes the square as shown.
 */
public class InstagramAdjustView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private boolean fill;

    public InstagramAdjustView(Context context) {
        super(context);
    }

    public InstagramAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int side = height > 0 ? Math.min(width, height) : width;
        setMeasuredDimension(side, side);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** Shows the whole picture inside the square. */
    public void smaller() {
        fill = false;
        invalidate();
    }

    /** Fills the square with the picture. */
    public void bigger() {
        fill = true;
        invalidate();
    }

    /** Where the picture lands in a square of the given side. */
    private RectF target(int side) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float scale = fill ? Math.max(side / w, side / h) : Math.min(side / w, side / h);
        float dw = w * scale;
        float dh = h * scale;
        return new RectF((side - dw) / 2f, (side - dh) / 2f, (side + dw) / 2f, (side + dh) / 2f);
    }

    private void drawSquare(Canvas canvas, int side) {
        canvas.drawColor(Color.WHITE);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), target(side), paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSquare(canvas, Math.min(getWidth(), getHeight()));
    }

    /**
     * Writes the square as shown, at the picture's own resolution, as a JPEG to path.
     */
    public void crop(String path) throws IOException {
        if (bitmap == null) {
            throw new IOException("no picture");
        }
        int side = fill ? Math.min(bitmap.getWidth(), bitmap.getHeight()) : Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        drawSquare(new Canvas(out), side);
        FileOutputStream stream = new FileOutputStream(path);
        try {
            out.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        } finally {
            stream.close();
            out.recycle();
        }
    }
}
