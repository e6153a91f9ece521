/*
 * Builds the category list the theme makeup display uses: a favorites category, a HOT category of
 * recommended concretes, the stored recommended and downloaded categories that have concretes, and
 * a manager entry last. The three pseudo-categories and the none concrete are built lazily and
 * reused, but the favorites and HOT concrete lists are reloaded on every getAllCategories call.
 * Reads take the same locks ThemeMakeupDataSaver writes under, and selected makeup ids are kept in
 * a plain list for the caller to fill and clear.
 */
package com.renvozo.makeup.thememakeup.manager;

import android.support.annotation.NonNull;

import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.dao.ThemeMakeupCategoryQuery;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.thememakeup.api.ThemeMakeupDataSaver;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 主题彩妆的管理器，提供类别或彩妆查询功能
 */
public class ThemeMakeupManager {

    /**
     * Cached pseudo-categories, created on first use with fixed negative ids.
     */
    private ThemeMakeupCategory favoriteCategory;
    private ThemeMakeupCategory hotCategory;
    private ThemeMakeupCategory managerCategory;
    private ThemeMakeupConcrete noneConcrete;

    /**
     * Duplicates are kept, since addSelectedId does not check for them.
     */
    private List<String> selectedIds = new ArrayList<>();

    private ThemeMakeupManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the instance once
     * under the JVM's class-initialization guarantee.
     */
    private static final class SingletonHolder {
        private static final ThemeMakeupManager INSTANCE = new ThemeMakeupManager();
    }

    public static ThemeMakeupManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 忽略主题彩妆列表中“无”这一项的判断实现
     */
    public static boolean isNoneConcrete(ThemeMakeupConcrete concrete) {
        // Matches the -1 makeup id that getNoneConcrete assigns; null gives false.
        return concrete != null && "-1".equals(concrete.getMakeupId());
    }

    /**
     * 判断彩妆是否已经存在于数据库
     */
    public static boolean isConcreteStored(@NonNull ThemeMakeupConcrete concrete) {
        return ThemeMakeupConcreteQuery.findByMakeupId(concrete.getMakeupId()) != null;
    }

    @NonNull
    private List<ThemeMakeupCategory> loadCategoriesWithConcretes() {
        // Recommended categories come first, then downloaded ones. Each one gets its stored
        // concretes, and a category with none is removed through the iterator so the loop stays
        // valid.
        List<ThemeMakeupCategory> categories = ThemeMakeupCategoryQuery.listRecommended();
        categories.addAll(ThemeMakeupCategoryQuery.listDownloaded());

        for (ListIterator<ThemeMakeupCategory> iterator = categories.listIterator(); iterator.hasNext(); ) {
            ThemeMakeupCategory category = iterator.next();
            List<ThemeMakeupConcrete> concretes = ThemeMakeupConcreteQuery.listByCategoryId(category.getCategoryId());
            if (concretes == null || concretes.size() == 0) {
                iterator.remove();
            } else {
                category.setConcreteList(concretes);
            }
        }
        return categories;
    }

    private ThemeMakeupCategory getFavoriteCategory() {
        if (favoriteCategory == null) {
            favoriteCategory = new ThemeMakeupCategory();
            favoriteCategory.setCategoryId(-1001l);
            favoriteCategory.setViewType(ThemeMakeupCategory.ViewType.ICON);
            favoriteCategory.setIconRes(R.drawable.theme_makeup_category_favorite_sel);
            favoriteCategory.setTransparentIconRes(R.drawable.theme_makeup_transparent_category_favorite_sel);
        }
        // The object is created once, but its concretes are reloaded from the favorites query on
        // every call.
        List<ThemeMakeupConcrete> concretes = ThemeMakeupConcreteQuery.listFavorites();
        favoriteCategory.setConcreteList(concretes);

        return favoriteCategory;
    }

    private ThemeMakeupCategory getHotCategory() {
        if (hotCategory == null) {
            hotCategory = new ThemeMakeupCategory();
            hotCategory.setViewType(ThemeMakeupCategory.ViewType.TEXT);
            hotCategory.setCategoryId(-1002l);
            hotCategory.setName("HOT");
        }
        List<ThemeMakeupConcrete> concretes = ThemeMakeupConcreteQuery.listRecommended();
        hotCategory.setConcreteList(concretes);

        // Each build of the HOT category also starts downloads for pending concretes.
        ThemeMakeupDownloader.downloadPendingConcretes();

        return hotCategory;
    }

    private ThemeMakeupCategory getManagerCategory() {
        if (managerCategory == null) {
            managerCategory = new ThemeMakeupCategory();
            managerCategory.setCategoryId(-1003l);
            managerCategory.setViewType(ThemeMakeupCategory.ViewType.ICON);
            managerCategory.setIconRes(R.drawable.theme_makeup_category_manager_sel);
            managerCategory.setTransparentIconRes(R.drawable.theme_makeup_transparent_category_manager_sel);
        }
        return managerCategory;
    }

    public boolean isSelectedId(String makeupId) {
        return selectedIds.contains(makeupId);
    }

    public void clearSelectedIds() {
        selectedIds.clear();
    }

    public void addSelectedId(String id) {
        selectedIds.add(id);
    }

    public List<ThemeMakeupConcrete> getAllConcretes() {
        // Holding replaceLock keeps this read from running between the delete and the save in
        // replaceCategories.
        synchronized (ThemeMakeupDataSaver.replaceLock) {
            ThemeMakeupDownloader.downloadPendingArConcretes();
            return ThemeMakeupConcreteQuery.listArByInsertOrder();
        }
    }

    public List<ThemeMakeupCategory> getAllCategories() {
        // Runs under updateLock. The order is favorites, HOT, stored categories, then the manager
        // entry, so two stored categories give a list of five.
        synchronized (ThemeMakeupDataSaver.updateLock) {
            List<ThemeMakeupCategory> categories = new ArrayList<>();
            categories.add(getFavoriteCategory());
            categories.add(getHotCategory());
            categories.addAll(loadCategoriesWithConcretes());
            categories.add(getManagerCategory());
            return categories;
        }
    }

    public ThemeMakeupConcrete getNoneConcrete() {
        if (noneConcrete == null) {
            noneConcrete = new ThemeMakeupConcrete();
            noneConcrete.setMakeupId("-1");
            // The display name is read from resources only when the object is first built, and the
            // FINISHED status lets the none entry pass as already downloaded.
            String name = MakeupApplication.getAppInstance().getResources().getString(R.string.makeup_none);
            noneConcrete.setName(name);
            noneConcrete.setDownloadStatus(MaterialDownloadStatus.FINISHED.getValue());

            noneConcrete.setIsSupportReal(true);
        }

        return noneConcrete;
    }
}
