/*
 * Receives theme makeup UI notifications: a refresh, a category or concrete being selected, a
 * concrete finishing its download, and a data change, with every argument declared non-null.
 */
package com.renvozo.makeup.thememakeup.manager;

import android.support.annotation.NonNull;

import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;

public interface ThemeMakeupCallback {
    void onRefresh();

    void onCategorySelected(@NonNull ThemeMakeupCategory category);

    void onConcreteSelected(@NonNull ThemeMakeupCategory category, @NonNull ThemeMakeupConcrete concrete);

    void onConcreteDownloaded(@NonNull ThemeMakeupConcrete concrete);

    void onDataChanged();
}
