/*
 * Entrance animation that raises the view's alpha from 0 to 1 and, unless update listeners are
 * already recorded, makes the view visible on the first frame.
 */
package com.renvozo.business.ads.core.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 渐现
 */
final class FadeInAnimator extends BaseAnimator {

    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    protected ObjectAnimator createAnimator(final View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
        // When created through Animators.play, the list is still unset here because bindView runs
        // before addUpdateListener, so this listener is added on that path.
        if (CollectionUtils.isEmpty(getUpdateListeners())) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    final float cVal = (Float) animation.getAnimatedValue();
                    if (DEBUG) {
                        LogUtils.d("FadeInAnimator", "FadeInAnimator cVal:" + cVal);
                    }
                    // Values run from 0 to 1, so the first frame already passes the check and
                    // shows a view hidden before the animation.
                    if (cVal >= 0 && target.getVisibility() != View.VISIBLE) {
                        if (DEBUG) {
                            LogUtils.d("FadeInAnimator", "FadeInAnimator view.setVisibility(View.VISIBLE)");
                        }
                        target.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return animator;
    }

}
