package com.renvozo.makeupcore.userguide.model;

/**
 * 新手引导切换到新的步骤组时的回调.
 */
public interface StepChangeListener {
    /**
     * @param index 刚展示的步骤组的序号，从 0 开始
     */
    void onStepChanged(int index);
}
