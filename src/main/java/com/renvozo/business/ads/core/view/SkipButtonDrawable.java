/*
 * Draws a translucent black rounded rectangle filling the drawable's bounds. The corner radius is
 * fixed at 20dp, converted to pixels once at construction. setAlpha and setColorFilter are
 * ignored, so the look cannot be changed through them.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

public class SkipButtonDrawable extends Drawable {
    private static final boolean DEBUG = LogUtils.enabled;
    private final float cornerRadius;

    /**
     * Alpha 127 out of 255 gives roughly half-transparent black.
     */
    private static final int backgroundColor = Color.argb(Math.round(127.0f), 0, 0, 0);

    public SkipButtonDrawable(Context context) {
        // 圆角
        cornerRadius = UIUtils.dp2px(context, 20f);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if(DEBUG) {
            LogUtils.logDebug("MtbSkipButtonDrawable", "draw");
        }
        // 透明底
        Paint localPaint = new Paint();
        localPaint.setAntiAlias(true);
        localPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        localPaint.setColor(backgroundColor);
        // The rectangle is rebuilt from getBounds on each draw, so it follows any bounds change.
        RectF backgroundRect = new RectF(getBounds());
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, localPaint);
    }

    @Override
    public void setAlpha(int i) {
        // do nothing here
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // do nothing here
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT matches the partly transparent fill.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        // Only delegates to the superclass; draw reads the stored bounds.
        super.setBounds(bounds);
    }
}
