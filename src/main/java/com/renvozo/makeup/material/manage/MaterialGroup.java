/*
 * Holds one category's items and a running count of how many are selected, and derives the group's
 * all-selected flag from that count. MaterialItem.setSelected calls selectOne or deselectOne, so
 * the count follows item changes. applySelectionToItems pushes the group flag back down to the
 * items.
 */
package com.renvozo.makeup.material.manage;

import com.renvozo.makeup.bean.ThemeMakeupCategory;

import java.util.List;

public class MaterialGroup {
    private ThemeMakeupCategory category;
    private List<MaterialItem> items;
    private boolean selected;
    private int selectedCount;

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void setCategory(ThemeMakeupCategory category) {
        this.category = category;
    }

    public void setItems(List<MaterialItem> items) {
        this.items = items;
    }

    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public ThemeMakeupCategory getCategory() {
        return category;
    }

    public List<MaterialItem> getItems() {
        return items;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * The count is capped at items.size(), and the flag turns on only when the last item is
     * selected. For example, with 3 items, going from 2 to 3 sets selected to true.
     */
    public void selectOne() {
        if (selectedCount != items.size()) {
            selectedCount++;
            if (selectedCount == items.size()) {
                setSelected(true);
            }
        }
    }

    /**
     * Any deselection clears the group flag; for example, going from 3 to 2 leaves selected false.
     * At 0 nothing changes.
     */
    public void deselectOne() {
        if (selectedCount != 0) {
            selectedCount--;
            setSelected(false);
        }
    }

    /**
     * Only items whose state actually changes call back into the count. Checking a group with 1 of
     * 4 selected makes three selectOne calls and raises the count to 4.
     */
    public void applySelectionToItems() {
        if (items != null) {
            for (MaterialItem item : items) {
                item.setSelected(this.selected);
            }
        }
    }
}
