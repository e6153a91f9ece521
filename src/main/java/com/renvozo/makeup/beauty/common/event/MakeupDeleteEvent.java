package com.renvozo.makeup.beauty.common.event;

import com.renvozo.makeup.material.manage.MaterialManageExtra;

import java.util.List;

/**
 * Posted when materials are deleted in the material manager, with the faces whose makeup they
 * were; the editor clears the makeup of the faces marked deleted.
 */
public class MakeupDeleteEvent {
    private final List<MaterialManageExtra.FaceMakeup> faceMakeups;

    public MakeupDeleteEvent(List<MaterialManageExtra.FaceMakeup> faceMakeups) {
        this.faceMakeups = faceMakeups;
    }

    public List<MaterialManageExtra.FaceMakeup> getFaceMakeups() {
        return faceMakeups;
    }
}
