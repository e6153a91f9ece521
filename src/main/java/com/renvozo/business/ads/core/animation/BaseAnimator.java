/*
 * Base for the entrance animations. It wraps one ObjectAnimator that a subclass builds for a view
 * in createAnimator, and forwards delay, listener and interpolator settings to it. bindView must
 * be called first, since it resets the view's transform and creates the animator; until then
 * setStartDelay, addListener, addUpdateListener, setInterpolator and start throw a
 * RuntimeException. The duration is kept in a field and applied only in start, so it may be set at
 * any time before starting.
 */
package com.renvozo.business.ads.core.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有动画的基类
 */
abstract class BaseAnimator {
    private ObjectAnimator animator;
    /**
     * Used when setDuration is never called, as with Animators' duration of 0; the value is in
     * milliseconds, as ObjectAnimator.setDuration takes it.
     */
    private long duration = 500;
    /**
     * Update listeners added through addUpdateListener, kept so createAnimator implementations can
     * check whether the caller supplied one; null until the first is added.
     */
    private List<ValueAnimator.AnimatorUpdateListener> listeners;

    /**
     * 创造动画（继承这个方法）
     *
     * @param view 绑定哪个view
     * @return 返回动画属性
     */
    protected abstract ObjectAnimator createAnimator(View view);

    /**
     * 检查动画是否存在
     */
    private void checkAnimator() {
        if (animator == null) {
            throw new RuntimeException("Animator is null, please invoke init(View view) first!");
        }
    }

    /**
     * 设置延迟
     *
     * @param startDelay 延迟的时间
     * @return 返回自己
     */
    BaseAnimator setStartDelay(long startDelay) {
        checkAnimator();
        animator.setStartDelay(startDelay);
        return this;
    }

    /**
     * 开始播放动画
     */
    void start() {
        checkAnimator();
        // The stored duration is applied here rather than in setDuration, which is why setDuration
        // needs no animator.
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * 设置动画时长
     * @param duration 动画时长
     * @return 自己
     */
    BaseAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * 绑定view
     * @param target 需要播放动画的view
     * @return 动画
     */
    BaseAnimator bindView(View target) {
        if (target == null) {
            throw new IllegalArgumentException("Animator view is null!");
        }
        // The view is reset before createAnimator runs, so the new animation starts from an
        // untransformed, fully opaque view rather than from what an earlier animation left behind.
        resetView(target);
        this.animator = createAnimator(target);
        return this;
    }

    /**
     * 重置view的情况
     * @param target view
     */
    void resetView(View target) {
        if (target != null) {
            // clearAnimation stops any legacy view Animation, and the ViewCompat calls put alpha,
            // scale, translation and rotation back to identity.
            target.clearAnimation();
            ViewCompat.setAlpha(target, 1);
            ViewCompat.setScaleX(target, 1);
            ViewCompat.setScaleY(target, 1);
            ViewCompat.setTranslationX(target, 0);
            ViewCompat.setTranslationY(target, 0);
            ViewCompat.setRotation(target, 0);
            ViewCompat.setRotationY(target, 0);
            ViewCompat.setRotationX(target, 0);
        }
    }

    /**
     * 设置动画监听
     *
     * @param listener 监听
     * @return 自己
     */
    BaseAnimator addListener(Animator.AnimatorListener listener) {
        checkAnimator();
        animator.addListener(listener);
        return this;
    }

    /**
     * 设置动画刷新监听
     * @param listener 监听
     * @return 自身
     */
    BaseAnimator addUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        checkAnimator();
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        // Also recorded in listeners, so getUpdateListeners reports it.
        animator.addUpdateListener(listener);
        return this;
    }

    /**
     * 设置差值器
     *
     * @param interpolator 插值器
     * @return 自己
     */
    BaseAnimator setInterpolator(Interpolator interpolator) {
        checkAnimator();
        animator.setInterpolator(interpolator);
        return this;
    }

    /**
     * 获得更新监听器
     *
     * @return 更新监听器
     */
    List<ValueAnimator.AnimatorUpdateListener> getUpdateListeners() {
        return listeners;
    }
}
