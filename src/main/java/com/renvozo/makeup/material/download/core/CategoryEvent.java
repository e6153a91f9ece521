package com.renvozo.makeup.material.download.core;

import com.renvozo.makeup.bean.ThemeMakeupCategory;

/**
 * Posted when the download state of a category changes.
 */
public class CategoryEvent {

    /**
     * Posted for progress and completion alike; read the category's status to distinguish.
     */
    private ThemeMakeupCategory category;

    public CategoryEvent(ThemeMakeupCategory category) {
        this.category = category;
    }

    public ThemeMakeupCategory getCategory() {
        return category;
    }
}
