/*
 * Wraps one makeup concrete with its selection state and owning group, and keeps the group's
 * selected count in step with every change. resetState puts the concrete back to the initial
 * download status, marks it deleted and clears its favourite flag.
 */
package com.renvozo.makeup.material.manage;

import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;

public class MaterialItem {
    private ThemeMakeupConcrete concrete;
    private MaterialGroup group;
    private boolean selected;

    public void setConcrete(ThemeMakeupConcrete concrete) {
        this.concrete = concrete;
    }

    public void setGroup(MaterialGroup group) {
        this.group = group;
    }

    /**
     * Only a real change notifies the group. Setting the same value twice would otherwise count
     * one item twice.
     */
    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            if (group != null) {
                if (selected) {
                    group.selectOne();
                } else {
                    group.deselectOne();
                }
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public ThemeMakeupConcrete getConcrete() {
        return concrete;
    }

    /**
     * Changes only the in-memory concrete; a null concrete is skipped.
     */
    public void resetState() {
        if (concrete != null) {
            concrete.setDownloadStatus(MaterialDownloadStatus.INIT.getValue());
            concrete.setDeleteFlag(true);
            concrete.setIsFavorite(false);
        }
    }
}
