/*
 * Writes category changes back to the database and posts a bare ThemeMakeupUpdateEvent when
 * non-recommended data changes. markCategoryDownloaded marks a stored category as downloaded the
 * first time it is called for one of its concretes. saveCategoryList writes a non-empty list in
 * one call.
 */
package com.renvozo.makeup.thememakeup.manager;

import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.dao.ThemeMakeupCategoryQuery;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupUpdateEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ThemeMakeupCategoryHelper {
    /**
     * @return true if a non-recommended category was newly marked as downloaded
     */
    public static boolean markCategoryDownloaded(ThemeMakeupConcrete concrete) {
        boolean changed = false;
        ThemeMakeupCategory category = ThemeMakeupCategoryQuery.findByCategoryId(concrete.getCategoryId());
        // A missing category, or one already downloaded, is left alone and returns false, so
        // repeated calls post at most one event.
        if (category != null && !category.getIsDownloaded()) {
            category.setIsDownloaded(true);
            category.setDownloadTime(System.currentTimeMillis());
            // Recommended categories are saved without the updated flag or an event, and the
            // method still reports false for them.
            if (category.getIsRecommend()) {
                ThemeMakeupCategoryQuery.updateCategory(category);
            } else {
                category.setIsUpdate(true);
                ThemeMakeupCategoryQuery.updateCategory(category);
                EventBus.getDefault().post(new ThemeMakeupUpdateEvent());
                changed = true;
            }
        }
        return changed;
    }

    /**
     * @return true if save category list success.
     */
    public static boolean saveCategoryList(List<ThemeMakeupCategory> categoryList) {
        boolean saved;
        // Null and empty lists write nothing and post no event.
        if (categoryList != null && !categoryList.isEmpty()) {
            ThemeMakeupCategoryQuery.updateCategories(categoryList);
            EventBus.getDefault().post(new ThemeMakeupUpdateEvent());
            saved = true;
        } else {
            saved = false;
        }
        return saved;
    }
}
