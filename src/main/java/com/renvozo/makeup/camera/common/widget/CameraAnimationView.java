package com.renvozo.makeup.camera.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The shutter button of the camera pages. It moves through sections: INIT (before the camera is
 * shown), ENTER (ready), PRESSED (held down, e.g. while recording), CANCEL_PRESSED (released),
 * SUNSET (hidden below) and SUNRISE (shown again). A tap reports a click; holding it reports a
 * long press until it is released.
 */
public class CameraAnimationView extends View {

    public enum AnimSection {
        INIT, ENTER, PRESSED, CANCEL_PRESSED, SUNSET, SUNRISE
    }

    public interface OnAnimListener {
        void onAnimSectionChanged(AnimSection animSection);
    }

    public interface CameraActionListener {
        void onClick();

        void onStartLongPressed();

        void onStopLongPressed();
    }

    private static final long ANIM_DURATION = 300L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private AnimSection animSection = AnimSection.INIT;
    private AnimSection drawSection = AnimSection.INIT;
    private ValueAnimator animator;
    private float animValue = 1f;
    private OnAnimListener onAnimListener;
    private CameraActionListener actionListener;

    private boolean fullscreenMode;
    private boolean recording;
    private int progress;
    private int maxProgress = 100;
    private Bitmap icon;
    private int iconSize;
    private int enterColor = Color.WHITE;
    private int radius;
    private int paddingBottom;
    private int sunriseDistance;

    private boolean longPressed;
    private final Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (actionListener != null) {
                actionListener.onStartLongPressed();
            }
        }
    };

    public CameraAnimationView(Context context) {
        this(context, null);
    }

    public CameraAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        radius = (int) (36 * context.getResources().getDisplayMetrics().density);
    }

    public AnimSection getAnimSection() {
        return animSection;
    }

    /**
     * Moves to the section at once, stopping a running animation.
     */
    public void setAnimSection(AnimSection section) {
        if (animator != null && animator.isRunning()) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animValue = 1f;
        changeSection(section);
        invalidate();
    }

    /**
     * Animates into the section; the listener hears of it when the animation ends.
     */
    public void startAnim(final AnimSection section) {
        if (animator != null && animator.isRunning()) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animValue = 1f;
                changeSection(section);
                invalidate();
            }
        });
        animValue = 0f;
        drawSection = section;
        animator.start();
    }

    private void changeSection(AnimSection section) {
        animSection = section;
        drawSection = section;
        if (onAnimListener != null) {
            onAnimListener.onAnimSectionChanged(section);
        }
    }

    public boolean isAnimRunning() {
        return animator != null && animator.isRunning();
    }

    public void setOnAnimListener(OnAnimListener listener) {
        this.onAnimListener = listener;
    }

    public void setOnCameraActionListener(CameraActionListener listener) {
        this.actionListener = listener;
    }

    public void setFullscreenMode(boolean fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
        invalidate();
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = Math.max(1, maxProgress);
        invalidate();
    }

    /**
     * @param iconRes  the icon drawn in the button
     * @param iconSize its size in pixels
     */
    public void setAnimResources(@DrawableRes int iconRes, int iconSize) {
        this.icon = BitmapFactory.decodeResource(getResources(), iconRes);
        this.iconSize = iconSize;
        invalidate();
    }

    public void setEnterSectionColorRes(@ColorRes int colorRes) {
        this.enterColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        invalidate();
    }

    public void setSunriseDistance(int sunriseDistance) {
        this.sunriseDistance = sunriseDistance;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animSection == AnimSection.INIT || animSection == AnimSection.SUNSET) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressTask);
                if (longPressed) {
                    longPressed = false;
                    if (actionListener != null) {
                        actionListener.onStopLongPressed();
                    }
                } else if (actionListener != null) {
                    performClick();
                    actionListener.onClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressTask);
                if (longPressed) {
                    longPressed = false;
                    if (actionListener != null) {
                        actionListener.onStopLongPressed();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() - paddingBottom - radius;
        float r = radius;
        switch (drawSection) {
            case ENTER:
                r = radius * animValue;
                break;
            case SUNSET:
                cy += sunriseDistance * animValue;
                break;
            case SUNRISE:
                cy += sunriseDistance * (1 - animValue);
                break;
            case PRESSED:
                r = radius * (1f + 0.2f * animValue);
                break;
            default:
                break;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fullscreenMode ? Color.argb(0x99, 0xff, 0xff, 0xff) : enterColor);
        canvas.drawCircle(cx, cy, r, paint);
        if (icon != null && iconSize > 0) {
            float half = iconSize / 2f;
            arcRect.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawBitmap(icon, null, arcRect, null);
        }
        if (recording) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r / 8);
            paint.setColor(Color.RED);
            arcRect.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawArc(arcRect, -90, 360f * progress / maxProgress, false, paint);
        }
    }
}
