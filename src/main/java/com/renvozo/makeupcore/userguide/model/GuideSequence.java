package com.renvozo.makeupcore.userguide.model;

/**
 * 新手引导的步骤序列：按顺序给出步骤组.
 */
public interface GuideSequence {
    void addGroup(GuideStepGroup group);

    boolean hasNext();

    GuideStepGroup next();

    /**
     * @return 最近一次 next() 给出的步骤组的序号，尚未取过时为 -1
     */
    int getIndex();

    /**
     * 回到第一个步骤组之前.
     */
    void reset();
}
