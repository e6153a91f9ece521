package com.renvozo.makeup.beauty.v3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.renvozo.makeup.beauty.v3.widget.makeuplayer.BeautyMakeupBaseView;

/**
 * The editor's picture view: the base view plus display height, face focus (zoom on a face rect
 * given as fractions of the picture) and the picture's release.
 */
public class BeautyMakeupView extends BeautyMakeupBaseView {
    private long animationTime = 300;
    private boolean supportGlass;
    private float effectStrength;
    private RectF focusRect;

    public BeautyMakeupView(Context context) {
        super(context);
    }

    public BeautyMakeupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the view's height in pixels; fit refits the picture to it. */
    public void updateDisplayHeight(float height, boolean fit) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = (int) height;
            setLayoutParams(params);
        }
        if (fit) {
            fitBitmap();
            invalidate();
        }
    }

    /** Maps a rect given as fractions of the picture to view coordinates. */
    public RectF mapRect(RectF fraction) {
        RectF rect = new RectF(fraction.left * getBitmapWidth(), fraction.top * getBitmapHeight(),
                fraction.right * getBitmapWidth(), fraction.bottom * getBitmapHeight());
        getBitmapMatrix().mapRect(rect);
        return rect;
    }

    /** Zooms the display onto a face rect given as fractions of the picture. */
    public void setFocusRect(RectF fraction) {
        focusRect = fraction == null ? null : new RectF(fraction);
        fitBitmap();
        if (focusRect != null && focusRect.width() > 0 && focusRect.height() > 0 && getWidth() > 0) {
            RectF view = mapRect(focusRect);
            float scale = Math.min(getWidth() / (view.width() * 2f), getHeight() / (view.height() * 2f));
            if (scale > 1f) {
                Matrix m = getBitmapMatrix();
                m.postScale(scale, scale, view.centerX(), view.centerY());
                m.postTranslate(getWidth() / 2f - view.centerX(), getHeight() / 2f - view.centerY());
            }
        }
        invalidate();
    }

    public RectF getFocusRect() {
        return focusRect;
    }

    /**
     * Resets the display: fit refits the whole picture. The strength is the effect strength the
     * picture is shown with.
     */
    public void applyTransform(boolean animate, boolean fit, float strength) {
        this.effectStrength = strength;
        if (fit) {
            focusRect = null;
            fitBitmap();
        }
        invalidate();
    }

    public float getEffectStrength() {
        return effectStrength;
    }

    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public void setIsSupportGlass(boolean supportGlass) {
        this.supportGlass = supportGlass;
    }

    /** Drops the picture and layers; the bitmap itself belongs to the caller. */
    public void release() {
        clearLayers();
        setBitmap((Bitmap) null, false);
    }
}
