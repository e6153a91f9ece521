package com.renvozo.makeup.material.manage;

import java.util.List;

/**
 * Tells whether makeups chosen for deletion are in use on the faces of the editor that opened the
 * manager: each face whose makeup is among the selected items is marked deleted.
 */
public class MakeupUsageChecker {

    private static final MakeupUsageChecker instance = new MakeupUsageChecker();

    private List<MaterialManageExtra.FaceMakeup> faceMakeupList;

    private MakeupUsageChecker() {
    }

    public static MakeupUsageChecker getInstance() {
        return instance;
    }

    public void reset() {
        faceMakeupList = null;
    }

    public void setFaceMakeupList(List<MaterialManageExtra.FaceMakeup> faceMakeupList) {
        this.faceMakeupList = faceMakeupList;
    }

    public List<MaterialManageExtra.FaceMakeup> getFaceMakeupList() {
        return faceMakeupList;
    }

    /** A selected item marks the faces wearing its makeup as deleted. */
    public void collect(MaterialItem item) {
        if (faceMakeupList == null || item == null || !item.isSelected() || item.getConcrete() == null) {
            return;
        }
        String makeupId = item.getConcrete().getMakeupId();
        for (MaterialManageExtra.FaceMakeup faceMakeup : faceMakeupList) {
            if (makeupId != null && makeupId.equals(faceMakeup.mMakeupId)) {
                faceMakeup.mDelete = true;
            }
        }
    }

    public boolean hasSelectedInUse() {
        if (faceMakeupList != null) {
            for (MaterialManageExtra.FaceMakeup faceMakeup : faceMakeupList) {
                if (faceMakeup.mDelete) {
                    return true;
                }
            }
        }
        return false;
    }
}
