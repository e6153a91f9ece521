package com.renvozo.makeup.beauty.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Downloading indicator of a material item: circles spreading out from the centre while waving.
 */
public class WaveView extends View {
    private static final long FRAME_DELAY = 40;
    private static final int STEPS = 25;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean waving;
    private int step;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (waving) {
                step = (step + 1) % STEPS;
                invalidate();
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void startWave() {
        if (!waving) {
            waving = true;
            post(frame);
        }
    }

    public void stopWave() {
        waving = false;
        removeCallbacks(frame);
        step = 0;
        invalidate();
    }

    public boolean isWaving() {
        return waving;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopWave();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waving) {
            float max = Math.min(getWidth(), getHeight()) / 2f;
            float r = max * step / STEPS;
            paint.setAlpha(255 - 255 * step / STEPS);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        }
    }
}
