/*
 * Holds the guide items shown together in one step. Null steps are dropped, and the list is
 * created on the first add, so getSteps returns null until a step has been added.
 */
package com.renvozo.makeupcore.userguide.controller;

import com.renvozo.makeupcore.userguide.model.GuideItem;
import com.renvozo.makeupcore.userguide.model.GuideStepGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 步骤分组，属于一组的步骤会在用户指引界面同时展示.
 */
public class StepGroup implements GuideStepGroup {
    private List<GuideItem> steps;

    @Override
    public List<GuideItem> getSteps() {
        return steps;
    }

    @Override
    public void addStep(GuideItem step) {
        if (step != null) {
            if (steps == null) {
                steps = new ArrayList<>();
            }
            steps.add(step);
        }
    }
}
