/*
 * Draws a placeholder bitmap from VideoUtils behind the ImageView's own content. The bitmap is
 * scaled to cover the padded content area and centered horizontally. It is centered vertically
 * only when the mode value is 2. The matrix is rebuilt on every draw, so size changes are picked
 * up.
 */
package com.renvozo.business.ads.meitu.ui.widget.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvozo.business.ads.core.utils.VideoUtils;

/**
 * 播放器首帧
 */
public class FrameImageView extends ImageView {
    private Bitmap frame;
    /**
     * Taken from VideoUtils.getPlaceholderDuration and used only as a switch: 2 adds vertical
     * centering, any other value keeps the frame top-aligned.
     */
    private int mode;

    private Matrix matrix = new Matrix();

    public FrameImageView(Context context) {
        this(context, null);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
        frame = VideoUtils.getPlaceholder();
        mode = VideoUtils.getPlaceholderDuration();
        // With no placeholder the view is hidden but keeps its layout space, and onDraw skips its
        // own drawing.
        if (frame == null) {
            setVisibility(INVISIBLE);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            float scale;
            float dx = 0;
            float dy = 0;

            int bitmapWidth = frame.getWidth();
            int bitmapHeight = frame.getHeight();

            int canvasWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int canvasHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            float scaleWidth = canvasWidth / (float) bitmapWidth;
            float scaleHeight = canvasHeight / (float) bitmapHeight;

            // The larger ratio makes the frame cover the area. For a 1000x1000 bitmap in a
            // 1080x1920 area, the ratios are 1.08 and 1.92, so scale is 1.92 and dx = round((1080
            // - 1920) * 0.5) = -420.
            scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
            dx = Math.round((canvasWidth - bitmapWidth * scale) * 0.5f);

            if (mode == 2) {
                dy = Math.round((canvasHeight - bitmapHeight * scale) * 0.5f);
            }

            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);

            canvas.drawBitmap(frame, matrix, null);
        }
        // Called after the frame is drawn, so any drawable the ImageView shows is painted over it.
        super.onDraw(canvas);
    }
}
