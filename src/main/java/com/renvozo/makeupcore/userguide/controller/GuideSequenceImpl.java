/*
 * Ordered step groups walked by an index cursor. hasNext checks that a group exists after the
 * cursor, next advances the cursor and returns that group, and reset rewinds it so that the same
 * groups can be shown again.
 */
package com.renvozo.makeupcore.userguide.controller;

import com.renvozo.makeupcore.userguide.model.GuideSequence;
import com.renvozo.makeupcore.userguide.model.GuideStepGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导的步骤序列的实现
 */
public class GuideSequenceImpl implements GuideSequence {
    private List<GuideStepGroup> groups;
    /**
     * -1 means nothing has been returned yet; after the first next() it is 0.
     */
    private int index = -1;

    /**
     * 添加步骤组，每个步骤组的步骤会一同展示.
     *
     * @param group 步骤组实例
     */
    @Override
    public void addGroup(GuideStepGroup group) {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        groups.add(group);
    }

    /**
     * 判断是否还有下一个步骤组
     *
     * @return 返回true表示还有下一个步骤组，false则没有
     */
    @Override
    public boolean hasNext() {
        return groups != null && groups.size() > 0 && groups.size() > index + 1;
    }

    /**
     * 获取下一步骤组
     *
     * @return 下一步骤组，没有任何步骤组时返回null
     */
    @Override
    public GuideStepGroup next() {
        // Callers must check hasNext first, because past the last group List.get throws
        // IndexOutOfBoundsException.
        return (groups == null || groups.size() <= 0) ? null : groups.get(++index);
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void reset() {
        index = -1;
    }
}
