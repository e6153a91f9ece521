/*
 * Entrance animation that slides the view down from one view-height above its laid-out place, with
 * translationY going from -height to 0, and keeps it visible on every frame.
 */
package com.renvozo.business.ads.core.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 渐现到低端
 */
final class FadeInDownAnimator extends BaseAnimator {

    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    protected ObjectAnimator createAnimator(final View target) {
        // Falls back to the parent's height when the view reports 0, for example before its first
        // layout; with no parent the height stays 0 and the view does not move. Example: a view of
        // height 0 inside a 1920-pixel parent starts at -1920.
        int height = target.getHeight();
        // 尚未测量时使用父容器高度
        if (height == 0) {
            if (DEBUG) {
                LogUtils.d("FadeInDownAnimator", "FadeInDownAnimator newAnimator view.Height == 0 ");
            }

            ViewGroup viewParent = (ViewGroup) target.getParent();
            if (viewParent != null) {
                height = viewParent.getHeight();
                if (DEBUG) {
                    LogUtils.d("FadeInDownAnimator", "FadeInDownAnimator newAnimator viewParent Height : " + height);
                }
            }
        }
        if (DEBUG) {
            LogUtils.d("FadeInDownAnimator", "FadeInDownAnimator newAnimator view.Height : " + height);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", -height, 0f);
        // Added only when no caller listener has been recorded; on the Animators.play path that
        // list is still unset here.
        if (CollectionUtils.isEmpty(getUpdateListeners())) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    // Visibility is set on every frame rather than only once.
                    target.setVisibility(View.VISIBLE);
                }
            });
        }
        return animator;
    }

}
