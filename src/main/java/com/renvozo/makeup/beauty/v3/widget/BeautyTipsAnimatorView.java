package com.renvozo.makeup.beauty.v3.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The help tip over the editor ("double tap / pinch to zoom"): pulses while shown, until
 * stopAnimation.
 */
public class BeautyTipsAnimatorView extends FrameLayout {
    private ObjectAnimator animator;

    public BeautyTipsAnimatorView(Context context) {
        this(context, null);
    }

    public BeautyTipsAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    public void startAnimation() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.5f);
            animator.setDuration(800);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        setAlpha(1f);
    }

    public boolean isAnimating() {
        return animator != null && animator.isStarted();
    }
}
