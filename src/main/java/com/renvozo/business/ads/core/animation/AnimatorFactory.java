package com.renvozo.business.ads.core.animation;

import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * Instantiates animator
 * 动画集合点
 */
final class AnimatorFactory {

    /**
     * 创建动画集合点
     * @return 返回
     */
    static AnimatorFactory create() {
        return new AnimatorFactory();
    }

    /**
     * 新建动画
     *
     * @param animatorClass 动画类型
     * @param <T>           动画全称
     * @return 动画
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseAnimator> T instantiate(Class<T> animatorClass) {
        BaseAnimator animator = null;
        try {
            // newInstance needs an accessible no-argument constructor. A reflective failure is
            // logged and gives null, as does a null class.
            animator = animatorClass == null ? null : animatorClass.newInstance();
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return (T) animator;
    }

}
