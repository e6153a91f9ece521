/*
 * Defines the MVP contract for the theme makeup picker. The view shows and hides the loading
 * state, shows the category list and shows a selection given by category id and makeup id. The
 * presenter loads categories and picks a default selection from weights. It also maps ids back to
 * list positions, starts downloads and forwards a selection to a callback. release frees cached
 * state.
 */
package com.renvozo.makeup.thememakeup;

import android.support.annotation.Nullable;

import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupCallback;
import com.renvozo.makeup.thememakeup.support.FinderResult;

import java.util.List;

public interface ThemeMakeupContract {
    interface View {
        void showLoading();
        void hideLoading();
        void showCategories(List<ThemeMakeupCategory> categories);
        /**
         * In ThemeMakeupPresenter, the pair (-1002, "-1") is sent when no makeup could be picked,
         * and it marks the "no makeup" entry.
         */
        void showSelected(long categoryId, String makeupId);
    }

    interface Presenter {
        void loadCategories();
        @Nullable
        FinderResult locateConcrete(List<ThemeMakeupCategory> categories, long fromCategoryId, String fromMakeupId);
        void notifySelected(ThemeMakeupCategory category, ThemeMakeupConcrete concrete, ThemeMakeupCallback callback);
        void downloadCategory(ThemeMakeupCategory category, boolean fromArMakeup);
        void downloadConcrete(ThemeMakeupConcrete concrete, boolean fromArMakeup);
        void loadWeights(boolean fromArMakeup, ThemeMakeupConcrete defaultConcrete, List<ThemeMakeupCategory> categories);
        /**
         * Reports whether the most recent category load is still pending or running.
         */
        boolean isLoading();
        void release();
    }
}
