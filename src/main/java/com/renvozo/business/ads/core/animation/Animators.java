/*
 * Maps animator type names to BaseAnimator subclasses and plays one on a view. play looks the name
 * up, instantiates the class through AnimatorFactory and binds it to the target. It then applies
 * duration, delay, listeners and an accelerate-decelerate interpolator, starts the animator and
 * returns it. playDefault is the entry AdsAnimatorAgent uses, and it keeps the animator's own
 * defaults.
 */
package com.renvozo.business.ads.core.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 动画集合
 */
final class Animators {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Registry of supported names; any name not listed makes play throw.
     */
    private static final Map<String, Class<? extends BaseAnimator>> animatorMap = new HashMap<String, Class<? extends BaseAnimator>>();

    static {
        animatorMap.put("fade_in", FadeInAnimator.class);
        animatorMap.put("fade_out", FadeOutAnimator.class);
        animatorMap.put("fade_in_down", FadeInDownAnimator.class);
        animatorMap.put("fade_in_up", FadeInUpAnimator.class);
        animatorMap.put("fade_in_left", FadeInLeftAnimator.class);
        animatorMap.put("fade_in_right", FadeInRightAnimator.class);
    }

    /**
     * 播放动画
     *
     * @param target   需要播放动画的View
     * @param name     动画类型
     * @param duration 动画时长
     * @param delay    动画延迟时间
     * @return 播放的动画
     */
    static BaseAnimator play(final View target,
                             final String name,
                             final long duration,
                             final long delay,
                             final Animator.AnimatorListener listener,
                             final ValueAnimator.AnimatorUpdateListener updateListener) {
        // A null view yields null without the name being looked at.
        if (target == null) {
            return null;
        }
        // 动画类型
        Class<? extends BaseAnimator> animatorClazz = animatorMap.get(name);
        // Unknown or null names are rejected with IllegalArgumentException rather than a null
        // return, so callers must pass a registered type.
        if (animatorClazz == null) {
            throw new IllegalArgumentException("Unsupport animator name!");
        }

        BaseAnimator animator = AnimatorFactory.create().instantiate(animatorClazz);
        // Null when AnimatorFactory could not instantiate the class; that failure is only logged
        // there.
        if (animator == null) {
            return null;
        } else {
            // bindView builds the ObjectAnimator, so it must come before the delay, listener and
            // interpolator calls below, which throw without it.
            animator.bindView(target);
        }

        if (DEBUG) {
            LogUtils.d("Animators", "[load] duration : " + duration + ", name : " + name + ", delay : " + delay);
        }

        // 动画周期
        if (duration != 0) {
            // A duration of 0 keeps BaseAnimator's default of 500 ms, and a delay of 0 leaves the
            // ObjectAnimator's own start delay.
            animator.setDuration(duration);
        }

        // 动画延迟
        if (delay != 0) {
            animator.setStartDelay(delay);
        }

        // 动画监听
        if (listener != null) {
            animator.addListener(listener);
        }

        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }

        // 动画差值器
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // 动画播放
        animator.start();
        if (DEBUG) {
            LogUtils.d("Animators", "animator.start");
        }
        return animator;
    }

    /**
     * 播放默认长短和延迟的动画
     *
     * @param target 需要播放动画的target
     * @param name   动画type
     * @return 播放的动画
     */
    static BaseAnimator playDefault(final View target,
                                    final String name,
                                    final Animator.AnimatorListener listener,
                                    final ValueAnimator.AnimatorUpdateListener updateListener) {
        // Passing 0 for both means the animation runs 500 ms with no start delay.
        return play(target, name, 0, 0, listener, updateListener);
    }
}
