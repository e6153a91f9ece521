package com.renvozo.makeup.material.center;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.common.mvp.MvpPresenter;
import com.renvozo.makeup.material.download.core.CategoryManager;
import com.renvozo.makeupcore.util.ExecutorUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryPresenter extends MvpPresenter<CategoryListStore.CategoryListCallback> {
    /**
     * Set when a load starts and cleared only in deliverResult; calls made in between are dropped,
     * not queued.
     */
    private boolean mLoading;

    public CategoryPresenter(@NonNull CategoryListStore.CategoryListCallback view) {
        super(view);
    }

    /**
     * Adds the same current-category object count times; for example, count 3 gives three
     * references that CategoryPackageAdapter recognizes as placeholders. A count of 0 gives an
     * empty list, and a negative count makes the ArrayList constructor throw
     * IllegalArgumentException.
     */
    public List<ThemeMakeupCategory> createPlaceholders(int count) {
        List<ThemeMakeupCategory> placeholders = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            placeholders.add(CategoryManager.getInstance().getCurrentCategory());
        }
        return placeholders;
    }

    public void loadCategories(@NonNull MaterialCenterTab tab) {
        if (!mLoading) {
            mLoading = true;
            // The tab reaches doInBackground as params[0].
            new CategoryLoadTask().executeOnExecutor(ExecutorUtil.getExecutor(), tab);
        }
    }

    public boolean isLoading() {
        return mLoading;
    }


    private class CategoryLoadTask extends AsyncTask<MaterialCenterTab, Void, CategoryListStore.CategoryLists> {

        @Override
        protected CategoryListStore.CategoryLists doInBackground(MaterialCenterTab... params) {
            MaterialCenterTab tab = params[0];
            CategoryListStore.CategoryLists categoryLists = new CategoryListStore.CategoryLists();
            // For RECOMMEND, the second list is BRAND plus FILM when the brand tab is included and
            // FILM alone otherwise, the third is STAR and the fourth is STYLE; the first list is
            // not set.
            if (tab == MaterialCenterTab.RECOMMEND) {
                categoryLists.setCategoriesSecond(
                        MaterialCenterTab.isIncludeBrandTab() ?
                                CategoryManager.getInstance().loadCategoriesByTypeWithArgs(6, MaterialCenterTab.BRAND.getId(), MaterialCenterTab.FILM.getId()) :
                                CategoryManager.getInstance().loadCategoriesByTypeWithArgs(6, MaterialCenterTab.FILM.getId())
                );
                categoryLists.setCategoriesThird(
                        CategoryManager.getInstance().loadCategoriesByTypeWithArgs(6, MaterialCenterTab.STAR.getId())
                );
                categoryLists.setCategoriesFourth(
                        CategoryManager.getInstance().loadCategoriesByTypeWithArgs(8, MaterialCenterTab.STYLE.getId())
                );
            } else {
                categoryLists.setCategoriesFirst(
                        CategoryManager.getInstance().loadCategoriesByType(tab.getId())
                );
            }
            return categoryLists;
        }

        @Override
        protected void onPostExecute(CategoryListStore.CategoryLists categoryLists) {
            // onPostExecute runs on the main thread, so both the flag reset and the view callback
            // happen there.
            deliverResult(categoryLists);
        }

        protected void deliverResult(CategoryListStore.CategoryLists result) {
            mLoading = false;

            CategoryListStore.CategoryListCallback view = getView();
            // If the view is gone the result is dropped, but mLoading has already been cleared, so
            // later loads can still start.
            if (view != null) {
                view.onCategoriesLoaded(result);
            }
        }
    }


}
