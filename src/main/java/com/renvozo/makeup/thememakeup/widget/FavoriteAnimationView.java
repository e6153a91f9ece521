/*
 * Plays a one-shot 1800 ms animation of two bitmaps, a background and an icon, both centred in the
 * view. A ValueAnimator counts from 0 to 1800, and on each update the listener rebuilds both
 * matrices, both paint alphas and both visibility flags from that value, then calls invalidate().
 * onDraw reads this shared state and paints whichever bitmaps are flagged visible. Nothing runs
 * until startAnimation() is called.
 */
package com.renvozo.makeup.thememakeup.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeup.R;

/**
 * 收藏动画：背景图先放大后淡出，图标延迟弹出、回缩后淡出
 */
public class FavoriteAnimationView extends View {
    /**
     * 动画持续的总时间
     */
    private static final long ANIMATION_DURATION = 1800;
    /**
     * Created in the constructor through initAnimator() and reused by every later startAnimation()
     * call.
     */
    private ValueAnimator valueAnimator;
    /**
     * As a field initialiser this runs before the constructor body, so the listener already exists
     * when initAnimator() registers it.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(final ValueAnimator animation) {
            if (animation != null) {
                // Reset every frame so that transforms do not pile up across frames. Clearing both
                // flags means a value outside both ranges draws nothing; the last value, 1800,
                // hides both bitmaps.
                iconMatrix.reset();
                backgroundMatrix.reset();
                iconVisible = false;
                backgroundVisible = false;

                // Measured size is read on each frame, so a resize takes effect mid-animation; the
                // centre (px, py) is the pivot for both scales.
                int mWidth = getMeasuredWidth();
                int mHeight = getMeasuredHeight();
                float px = mWidth / 2f;
                float py = mHeight / 2f;

                int durationTime = 0;
                try {
                    Object value = animation.getAnimatedValue();
                    // ofInt gives Integer values; if anything else came back, the value would stay
                    // 0, which draws the background at scale 0.
                    if (value instanceof Integer) {
                        durationTime = (Integer) value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                float scale;
                // 图标：350ms 起放大到 1.2 倍，再回缩到原大小，最后 200ms 淡出
                if (350 <= durationTime && durationTime < 1800) {
                    iconPaint.setAlpha(255);

                    if (durationTime <= 850f) {
                        // The icon grows from 0 to 1.2 over 350 to 850; for example, 600 gives 250
                        // / 500 * 1.2 = 0.6.
                        scale = (durationTime - 350) / 500f * 1.2f;
                    } else if (durationTime <= 1000f) {
                        // The icon shrinks from 1.2 back to 1; for example, 925 gives 1.2 - 75 /
                        // 150 * 0.2 = 1.1.
                        scale = 1.2f - (durationTime - 850f) / (1000f - 850f) * (1.2f - 1f);
                    } else if (durationTime <= 1600f) {
                        scale = 1f;
                    } else {
                        scale = 1f;
                        // The icon fades over the last 200 units; for example, 1700 gives 255 * (1
                        // - 100 / 200) = 127.
                        iconPaint.setAlpha((int) (255 * (1 - (durationTime - 1600f) / (1800 - 1600f))));
                    }

                    // Centre first, then scale about the view centre, so the bitmap stays centred
                    // at every scale; scaling first would move it off centre.
                    iconMatrix.postTranslate((mWidth - iconWidth) / 2f, (mHeight - iconHeight) / 2f);
                    iconMatrix.postScale(scale, scale, px, py);
                    iconVisible = true;
                }

                // 背景：前 700ms 从 0 放大，500ms 后开始淡出
                if (0 <= durationTime && durationTime < 700) {
                    // The background grows linearly; for example, 350 gives 0.5.
                    scale = durationTime / 700f;

                    backgroundMatrix.postTranslate((mWidth - backgroundWidth) / 2f, (mHeight - backgroundHeight) / 2f);
                    backgroundMatrix.postScale(scale, scale, px, py);
                    if (durationTime < 500) {
                        backgroundPaint.setAlpha(255);
                    } else {
                        // Fades from 255 at 500 toward 0 at 700; for example, 600 gives 127.
                        backgroundPaint.setAlpha((int) (255 * (1 - (durationTime - 500f) / (700f - 500f))));
                    }
                    backgroundVisible = true;
                }
                invalidate();
            }
        }
    };

    /**
     * Decoded once as fields after the super constructor has run, so getResources() is available;
     * the width and height below are read straight from these bitmaps.
     */
    private Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.theme_makeup_favorite_anim_ic);
    private Matrix iconMatrix = new Matrix();
    private Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int iconWidth = iconBitmap.getWidth();
    private int iconHeight = iconBitmap.getHeight();
    private boolean iconVisible;

    private Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.theme_makeup_favorite_anim_bg);
    private Matrix backgroundMatrix = new Matrix();
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backgroundWidth = backgroundBitmap.getWidth();
    private int backgroundHeight = backgroundBitmap.getHeight();
    private boolean backgroundVisible;

    public FavoriteAnimationView(Context context) {
        this(context, null);
    }

    public FavoriteAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteAnimationView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
        iconVisible = false;
        backgroundVisible = false;
        setClickable(false);
        // Frames are drawn through a hardware layer while alpha and matrices change each frame.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private void initAnimator() {
        // The value runs from 0 to 1800 over 1800 ms, and all listener thresholds are in these
        // units. The animator's default interpolator eases the value, so it does not track elapsed
        // time linearly.
        valueAnimator = ValueAnimator.ofInt(0, (int) ANIMATION_DURATION);
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.addUpdateListener(updateListener);
    }

    public void startAnimation() {
        // A call made while the animation is running is ignored and does not restart it.
        if (valueAnimator == null || !valueAnimator.isRunning()) {
            if (valueAnimator == null) {
                initAnimator();
            }
            // Makes the view visible before starting; the view is not hidden again when the
            // animation ends.
            setVisibility(VISIBLE);
            valueAnimator.start();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The background is drawn first so the icon sits on top of it.
        if (backgroundVisible && BitmapUtils.isBitmapValid(backgroundBitmap)) {
            canvas.drawBitmap(backgroundBitmap, backgroundMatrix, backgroundPaint);
        }

        if (iconVisible && BitmapUtils.isBitmapValid(iconBitmap)) {
            canvas.drawBitmap(iconBitmap, iconMatrix, iconPaint);
        }
    }
}
