/*
 * Declares a holder for four separate lists of theme makeup categories, and a callback through
 * which the holder is handed to a listener once filled. The holder only keeps the references given
 * to its setters, so any list that is never set stays null.
 */
package com.renvozo.makeup.material.center;

import android.support.annotation.NonNull;

import com.renvozo.makeup.bean.ThemeMakeupCategory;

import java.util.List;

public interface CategoryListStore {

    /**
     * 四组分类列表封装成一个类
     */
    class CategoryLists {
        /**
         * The four lists are package-visible as well as reachable through the getters and setters.
         * Each setter stores the given reference as is, and no list is created by default.
         */
        List<ThemeMakeupCategory> categoriesFirst;
        List<ThemeMakeupCategory> categoriesSecond;
        List<ThemeMakeupCategory> categoriesThird;
        List<ThemeMakeupCategory> categoriesFourth;

        public List<ThemeMakeupCategory> getCategoriesFirst() {
            return categoriesFirst;
        }

        public void setCategoriesFirst(List<ThemeMakeupCategory> categoriesFirst) {
            this.categoriesFirst = categoriesFirst;
        }

        public List<ThemeMakeupCategory> getCategoriesSecond() {
            return categoriesSecond;
        }

        public void setCategoriesSecond(List<ThemeMakeupCategory> categoriesSecond) {
            this.categoriesSecond = categoriesSecond;
        }

        public List<ThemeMakeupCategory> getCategoriesThird() {
            return categoriesThird;
        }

        public void setCategoriesThird(List<ThemeMakeupCategory> categoriesThird) {
            this.categoriesThird = categoriesThird;
        }

        public List<ThemeMakeupCategory> getCategoriesFourth() {
            return categoriesFourth;
        }

        public void setCategoriesFourth(List<ThemeMakeupCategory> categoriesFourth) {
            this.categoriesFourth = categoriesFourth;
        }
    }

    interface CategoryListCallback {

        /**
         * The holder is annotated non-null, so implementers can read it without a check, though
         * any of its four lists may still be null.
         */
        void onCategoriesLoaded(@NonNull CategoryLists categoryLists);
    }
}
