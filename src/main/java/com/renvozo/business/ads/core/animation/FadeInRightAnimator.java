/*
 * Entrance animation that slides the view in from one view-width to its right, with translationX
 * going from width to 0, and makes it visible during the slide.
 */
package com.renvozo.business.ads.core.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

// 渐现——从右边进入
final class FadeInRightAnimator extends BaseAnimator {

    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    protected ObjectAnimator createAnimator(final View target) {
        // The width is read once, when the animator is built; a view not yet laid out gives 0 and
        // no slide, and there is no parent fallback here.
        final int width = target.getWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", width, 0f);
        if (CollectionUtils.isEmpty(getUpdateListeners())) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    final float cVal = (Float) animation.getAnimatedValue();
                    if (DEBUG) {
                        LogUtils.d("FadeInRightAnimator", "FadeInRightAnimator cVal:" + cVal);
                    }
                    // Values fall from width to 0, so the first frame already passes. Example:
                    // with width 720 the first value is 720, which is not above 720, and the view
                    // turns visible.
                    if (cVal <= width && target.getVisibility() != View.VISIBLE) {
                        if (DEBUG) {
                            LogUtils.d("FadeInRightAnimator", "FadeInRightAnimator view.setVisibility(View.VISIBLE)");
                        }
                        target.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return animator;
    }

}
