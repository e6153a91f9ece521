/*
 * Entrance animation that slides the view in from one view-width to its left, with translationX
 * going from -width to 0, and makes it visible during the slide.
 */
package com.renvozo.business.ads.core.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

// 渐现——从左边进来
final class FadeInLeftAnimator extends BaseAnimator {

    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    protected ObjectAnimator createAnimator(final View target) {
        // The width is read once, when the animator is built; a view not yet laid out gives 0 and
        // no slide, and there is no parent fallback here.
        final int width = target.getWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", -width, 0f);
        if (CollectionUtils.isEmpty(getUpdateListeners())) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    final float cVal = (Float) animation.getAnimatedValue();
                    if (DEBUG) {
                        LogUtils.d("FadeInLeftAnimator", "FadeInLeftAnimator cVal:" + cVal);
                    }
                    // Values stay between -width and 0, so the first frame passes. Example: width
                    // 1080 starts at -1080, whose absolute value 1080 is not above 1080, and the
                    // view turns visible.
                    if (Math.abs(cVal) <= width && target.getVisibility() != View.VISIBLE) {
                        if (DEBUG) {
                            LogUtils.d("FadeInLeftAnimator", "FadeInLeftAnimator view.setVisibility(View.VISIBLE)");
                        }
                        target.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return animator;
    }

}
