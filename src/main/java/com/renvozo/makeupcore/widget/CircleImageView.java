/*
 * ImageView that paints its image through a BitmapShader, clipped to a circle, or to a rounded
 * rectangle after setRadius, with an optional circular border. Every image setter turns the
 * drawable into a bitmap and calls updateShader. That method rebuilds the shader, the border paint
 * and the radii from the view size, then calls updateMatrix to center-crop the bitmap into
 * drawableRect. The ready and setupPending flags defer this work until setup runs at the end of
 * construction.
 */
package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvozo.makeupcore.R;

public class CircleImageView extends ImageView {
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final BoardStyle DEFAULT_BORDER_STYLE = BoardStyle.Inner;

    private final RectF drawableRect = new RectF();
    private final RectF viewRect = new RectF();

    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();

    private final Paint borderPaint = new Paint();

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;

    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;

    private float circleRadius;
    private float borderRadius;

    private ColorFilter colorFilter;

    private boolean rounded = false;//是否圆角

    private int cornerRadius = 0;//圆角的属性

    /**
     * Set by setup at the end of construction; until then updateShader only records setupPending.
     */
    private boolean ready;
    /**
     * True when an image or border change arrived before setup, for instance from an image setter
     * reached during the superclass constructor. setup then runs the deferred updateShader once.
     */
    private boolean setupPending;
    private BoardStyle borderStyle = DEFAULT_BORDER_STYLE;//边框的两种模式

    /**
     * Covers the whole view and is rebuilt on every size change; it is used only in rounded mode.
     */
    private RectF roundRect;//外框

    /**
     * Without attributes, the border keeps width 0, black color and the Inner style.
     */
    public CircleImageView(final Context context) {
        super(context);
        this.setup();
    }

    public CircleImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        this.borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        this.borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);

        final int styleValue = a.getInt(R.styleable.CircleImageView_border_style, 0);
        // A value of 0 selects Inner; any other value selects Outer.
        this.borderStyle = styleValue == 0 ? BoardStyle.Inner : BoardStyle.Outer;
        a.recycle();
        this.setup();
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        // Always reports center crop, the only type setScaleType accepts.
        return CircleImageView.DEFAULT_SCALE_TYPE;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.getDrawable() == null) {
            return;
        }

        // Both shapes take their pixels from the shader on bitmapPaint, positioned by
        // updateMatrix. The border is drawn as a circle in either mode.
        if (!this.rounded) {
            canvas.drawCircle(this.getWidth() / 2f, this.getHeight() / 2f, this.circleRadius, this.bitmapPaint);
        } else if (this.roundRect != null) {
            canvas.drawRoundRect(this.roundRect, this.cornerRadius, this.cornerRadius, this.bitmapPaint);
        }

        if (this.borderWidth != 0) {
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.borderRadius, this.borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewRect and the radii depend on getWidth and getHeight, so they are recomputed after
        // every size change.
        this.roundRect = new RectF(0, 0, w, h);
        this.updateShader();
    }

    @Override
    public void setAdjustViewBounds(final boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(final int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        // Only the paint color and a redraw are needed. Unlike the border width, the color affects
        // no radius.
        this.borderColor = borderColor;
        this.borderPaint.setColor(this.borderColor);
        this.invalidate();
    }

    public void setBorderWidth(final int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        this.updateShader();
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        // Filters are compared by reference, and the filter goes on bitmapPaint, which is the
        // paint that draws the image here.
        if (cf == this.colorFilter) {
            return;
        }

        this.colorFilter = cf;
        this.bitmapPaint.setColorFilter(this.colorFilter);
        this.invalidate();
    }

    @Override
    public void setImageBitmap(final Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        this.updateShader();
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        // If the drawable cannot be converted, the bitmap is null; updateShader then returns early
        // and the previous shader stays on the paint.
        this.bitmap = this.drawableToBitmap(drawable);
        this.updateShader();
    }

    @Override
    public void setImageResource(final int resId) {
        super.setImageResource(resId);
        this.bitmap = this.drawableToBitmap(this.getDrawable());
        this.updateShader();
    }

    @Override
    public void setImageURI(final Uri uri) {
        super.setImageURI(uri);
        this.bitmap = this.drawableToBitmap(this.getDrawable());
        this.updateShader();
    }

    /**
     * 设置圆角
     *
     * @param radius 圆角度的幅度
     */
    public void setRadius(final int radius) {
        // rounded is only ever set to true here, so once a radius is given the view keeps drawing
        // rounded rectangles instead of circles.
        this.rounded = true;
        this.cornerRadius = radius;
        this.invalidate();
    }

    @Override
    public void setScaleType(final ScaleType scaleType) {
        // Passing center crop does nothing, because setup already applied it to the superclass.
        if (scaleType != CircleImageView.DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    /**
     * 将 drawable 转换为 bitmap
     */
    private Bitmap drawableToBitmap(final Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                // A color has no intrinsic size, so a 2 by 2 bitmap filled with it is enough once
                // the matrix scales it up.
                bitmap = Bitmap.createBitmap(2, 2, CircleImageView.BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), CircleImageView.BITMAP_CONFIG);
            }

            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (final OutOfMemoryError e) {
            return null;
        } catch (final IllegalArgumentException e) {
            return null;
        }
    }

    private void setup() {
        super.setScaleType(CircleImageView.DEFAULT_SCALE_TYPE);
        this.ready = true;

        if (this.setupPending) {
            this.updateShader();
            this.setupPending = false;
        }
    }

    /**
     * 主要进行 BitmapShader 的生成和 Paint 相关属性的设置,外加计算一些数值
     */
    private void updateShader() {
        if (!this.ready) {
            this.setupPending = true;
            return;
        }

        if (this.bitmap == null) {
            return;
        }

        this.shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setShader(this.shader);

        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(this.borderColor);
        this.borderPaint.setStrokeWidth(this.borderWidth);

        this.bitmapHeight = this.bitmap.getHeight();
        this.bitmapWidth = this.bitmap.getWidth();

        this.viewRect.set(0, 0, this.getWidth(), this.getHeight());

        if (this.borderStyle == BoardStyle.Outer) {
            // Outer example: a 100 by 100 view with border 10 gives borderRadius 45 and
            // drawableRect from 10 to 90, so circleRadius is 40. The 10-pixel stroke centred at 45
            // spans 40 to 50, just outside the image.
            this.borderRadius = Math.min((this.viewRect.height() - this.borderWidth) / 2f, (this.viewRect.width() - this.borderWidth) / 2f);

            this.drawableRect.set(this.borderWidth, this.borderWidth, this.viewRect.width() - this.borderWidth, this.viewRect.height() - this.borderWidth);

            this.circleRadius = Math.min(this.drawableRect.height() / 2f, this.drawableRect.width() / 2f);
        } else {
            // Inner example: the same view gives circleRadius 50 and borderRadius 40, so the
            // stroke spans 35 to 45 and lies over the image edge.
            this.drawableRect.set(0, 0, this.viewRect.width(), this.viewRect.height());

            this.circleRadius = Math.min(this.drawableRect.height() / 2f, this.drawableRect.width() / 2f);

            this.borderRadius = this.circleRadius - this.borderWidth;
        }

        this.updateMatrix();
        this.invalidate();
    }

    /**
     * 根据 drawableRect 更新 shader 的缩放与平移矩阵
     */
    private void updateMatrix() {
        // Cross-multiplying tests whether the bitmap is relatively wider than drawableRect without
        // dividing. For a 300 by 100 bitmap in an 80 by 80 rect, 24000 > 8000, so scale is 80/100
        // = 0.8. The scaled width is then 240, and dx is (80 - 240) / 2 = -80, which centres the
        // crop horizontally.
        float dx = 0;
        float dy = 0;
        float scale;
        this.shaderMatrix.set(null);

        // 这边的放大的目的是为了不留出多余的部分
        if (this.bitmapWidth * this.drawableRect.height() > this.drawableRect.width() * this.bitmapHeight) {
            scale = this.drawableRect.height() / this.bitmapHeight;
            dx = (this.drawableRect.width() - this.bitmapWidth * scale) * 0.5f;
        } else {
            scale = this.drawableRect.width() / this.bitmapWidth;
            dy = (this.drawableRect.height() - this.bitmapHeight * scale) * 0.5f;
        }

        this.shaderMatrix.setScale(scale, scale);

        if (this.borderStyle == BoardStyle.Outer) {
            // Adding 0.5 before the int cast snaps offsets to whole pixels. In Outer mode the
            // border width shifts the image into the inset drawableRect.
            this.shaderMatrix.postTranslate((int) (dx + 0.5f) + this.borderWidth, (int) (dy + 0.5f) + this.borderWidth);
        } else {
            this.shaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        }

        this.shader.setLocalMatrix(this.shaderMatrix);
    }

    /**
     * Inner keeps the image filling the view with the border over its edge; Outer shrinks the
     * image so the border surrounds it.
     */
    public enum BoardStyle {
        Outer, Inner
    }
}
