package com.renvozo.makeupcore.userguide.model;

import java.util.List;

/**
 * 步骤组：组内的步骤一同展示.
 */
public interface GuideStepGroup {
    List<GuideItem> getSteps();

    void addStep(GuideItem step);
}
