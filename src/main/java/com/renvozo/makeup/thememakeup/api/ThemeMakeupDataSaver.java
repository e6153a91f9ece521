/*
 * Turns server category lists into database rows for theme makeup categories and their concretes,
 * then announces the change on the default EventBus. replaceCategories rewrites the AR rows under
 * replaceLock, and mergeCategories rewrites the non-AR rows under updateLock. Both reuse existing
 * rows found by id, let saveMakeups attach filtered concretes to each category, delete the old
 * rows of their kind and save the new ones. saveCategories is an unlocked path for localized data:
 * it converts every bean fresh, picks names by language and saves concretes and local materials as
 * it goes.
 */
package com.renvozo.makeup.thememakeup.api;

import android.text.TextUtils;

import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.dao.ThemeMakeupCategoryQuery;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupSyncEvent;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupUpdateEvent;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupImageLoader;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupPrefs;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeup.util.LanguageUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ThemeMakeupDataSaver {
    /**
     * Held by mergeCategories while non-AR rows are deleted and rewritten;
     * ThemeMakeupManager.getAllCategories takes it too, so it cannot read between that delete and
     * save.
     */
    public static final Object updateLock = new Object();
    /**
     * Plays the same role for the AR rows: replaceCategories holds it, and
     * ThemeMakeupManager.getAllConcretes reads under it.
     */
    public static final Object replaceLock = new Object();

    public static List<ThemeMakeupCategory> replaceCategories(ThemeMakeupCategoryWrapperBean wrapperBean) {
        synchronized (replaceLock) {
            // The request-success flag is recorded before any bean is processed, so it is set even
            // when the data list is empty or null.
            ThemeMakeupPrefs.setRequestArCategorySuccess();

            List<ThemeMakeupCategory> categories = new ArrayList<>();
            List<ThemeMakeupCategoryBean> categoryBeans = wrapperBean.getData();
            if (categoryBeans != null) {
                // Orders start at the current time and rise by one per category, so three
                // categories saved at time T get T+1, T+2 and T+3 and keep server order.
                long insertOrder = System.currentTimeMillis();
                for (int i = 0; i < categoryBeans.size(); i++) {
                    ThemeMakeupCategoryBean categoryBean = categoryBeans.get(i);
                    ThemeMakeupCategory category = ThemeMakeupCategoryQuery.findByCategoryId(categoryBean.getId());
                    // A category not yet stored is flagged new and updated; an existing row is
                    // refreshed through updateDBEntity instead.
                    if (category == null) {
                        category = categoryBean.convertToDBEntity();
                        category.setIsNew(true);
                        category.setIsUpdate(true);
                    } else {
                        categoryBean.updateDBEntity(category);
                    }
                    insertOrder += 1l;
                    category.setInsertOrder(insertOrder);

                    categories.add(category);

                    // saveMakeups only attaches concretes to the category; they are written below,
                    // after the old AR rows are deleted.
                    saveMakeups(category, categoryBean.getMakeups());
                }
            }
            // Deleting before saving makes AR categories and concretes absent from this response
            // disappear; a null data list clears them all.
            ThemeMakeupCategoryQuery.deleteArCategories();
            ThemeMakeupConcreteQuery.deleteArConcretes();
            ThemeMakeupCategoryQuery.saveCategories(categories);
            for (ThemeMakeupCategory category: categories) {
                ThemeMakeupConcreteQuery.saveConcretes(category.getConcreteList());
            }
            EventBus.getDefault().post(new ThemeMakeupSyncEvent());

            return categories;
        }
    }


    /**
     * Builds every category fresh from its bean, without looking up stored rows or taking a lock,
     * and marks each one as updated and downloaded.
     */
    public static List<ThemeMakeupCategory> saveCategories(List<ThemeMakeupCategoryBean> categoryBeans) {
        List<ThemeMakeupCategory> categories = new ArrayList<>();

        int count = categoryBeans.size();
        // Insert orders rise from T+1 while download times fall from T+count-1: with three beans
        // at time T the orders are T+1, T+2, T+3 and the download times T+2, T+1, T, so the first
        // bean gets the latest download time.
        long orderNum = System.currentTimeMillis();
        long timeNum = orderNum + count;
        for (int i = 0; i < count; i++) {
            ThemeMakeupCategoryBean categoryBean = categoryBeans.get(i);
            ThemeMakeupCategory category = categoryBean.convertToDBEntity();

            orderNum += 1;
            category.setInsertOrder(orderNum);

            String name;
            String description;
            // Only the language params zh and tw select their own name and description; every
            // other language falls back to the English fields.
            String language = LanguageUtils.getLangParam();
            if (language.equals("zh")) {
                name = categoryBean.getName_zh();
                description = categoryBean.getDesc_zh();
            } else if (language.equals("tw")) {
                name = categoryBean.getName_tw();
                description = categoryBean.getDesc_tw();
            } else {
                name = categoryBean.getName_en();
                description = categoryBean.getDesc_en();
            }
            category.setIsUpdate(true);
            category.setName(name);
            category.setDescription(description);
            categories.add(category);

            saveLocalizedMakeups(category, categoryBean.getMakeups());

            category.setIsDownloaded(true);
            timeNum -= 1l;
            category.setDownloadTime(timeNum);
        }
        ThemeMakeupCategoryQuery.saveCategories(categories);

        EventBus.getDefault().post(new ThemeMakeupUpdateEvent(true, false));
        return categories;
    }

    /**
     * Builds the category's concrete list from the beans whose show version range
     * AppVersionUtils.isVersionInRange accepts, reusing stored rows by material id, and sets the
     * category's downloaded flag. Nothing is written here; the caller saves the list left on the
     * category.
     */
    private static void saveMakeups(ThemeMakeupCategory category, List<ThemeMakeupCategoryBean.MakeupBean> makeupBeans) {
        List<ThemeMakeupConcrete> concreteList = new ArrayList<>();
        long insertOrder = System.currentTimeMillis();
        boolean isDownloaded = false;

        for (int i = 0; i < makeupBeans.size(); i++) {
            ThemeMakeupCategoryBean.MakeupBean materialBean = makeupBeans.get(i);
            String maxVersion = materialBean.getShow_maxversion();
            String minVersion = materialBean.getShow_minversion();
            if (AppVersionUtils.isVersionInRange(maxVersion, minVersion)) {
                ThemeMakeupConcrete concrete = ThemeMakeupConcreteQuery.findByMakeupId(materialBean.getMaterial_id());
                // A concrete new to the database flags its whole category as updated.
                if (concrete == null) {
                    concrete = materialBean.convertToDBEntity();
                    category.setIsUpdate(true);
                } else {
                    int originalVersion = concrete.getUpdateVersion();
                    materialBean.updateDBEntity(concrete);
                    int newVersion = concrete.getUpdateVersion();
                    // When the server's update version is higher than the stored one, the download
                    // status goes back to INIT and the favorite mark is cleared; an equal or lower
                    // version keeps both.
                    if (originalVersion < newVersion) {
                        concrete.setDownloadStatus(MaterialDownloadStatus.INIT.getValue());
                        concrete.setIsFavorite(false);
                    }
                }
                insertOrder += 1l;
                concrete.setInsertOrder(insertOrder);
                concrete.setCategoryId(category.getCategoryId());
                concreteList.add(concrete);

                // The category counts as downloaded once any kept concrete reports a finished
                // download; later concretes are not checked after that.
                if (!isDownloaded) {
                    isDownloaded = MaterialDownloadStatus.isFinished(concrete.getDownloadStatus());
                }

                // Pop images of AR concretes are preloaded, skipping empty or null paths.
                if (concrete.getIsFromArCategory()) {
                    String popPic = concrete.getPopPic();
                    if (!TextUtils.isEmpty(popPic)) {
                        ThemeMakeupImageLoader.preloadImage(popPic);
                    }
                }
            }
        }

        category.setConcreteList(concreteList);
        category.setIsDownloaded(isDownloaded);
    }


    /**
     * Non-AR counterpart of replaceCategories, run under updateLock. It also compares the response
     * flag with the stored one to decide whether new theme makeup is signalled.
     */
    public static List<ThemeMakeupCategory> mergeCategories(ThemeMakeupCategoryWrapperBean  wrapperBean) {
        synchronized (updateLock) {
            ThemeMakeupPrefs.setRequestCategorySuccess();

            List<ThemeMakeupCategory> categories = new ArrayList<>();
            List<ThemeMakeupCategoryBean> categoryBeans = wrapperBean.getData();
            if (categoryBeans != null) {
                long insertOrder = System.currentTimeMillis();
                for (int i = 0; i < categoryBeans.size(); i++) {
                    ThemeMakeupCategoryBean categoryBean = categoryBeans.get(i);
                    ThemeMakeupCategory category = ThemeMakeupCategoryQuery.findByCategoryId(categoryBean.getId());
                    if (category == null) {
                        category = categoryBean.convertToDBEntity();
                        category.setIsNew(true);
                        category.setIsUpdate(true);
                    } else {
                        categoryBean.updateDBEntity(category);
                    }
                    insertOrder += 1l;
                    category.setInsertOrder(insertOrder);

                    categories.add(category);
                    saveMakeups(category, categoryBean.getMakeups());
                }
            }

            ThemeMakeupCategoryQuery.deleteNonArCategories();
            ThemeMakeupConcreteQuery.deleteNonArConcretes();
            ThemeMakeupCategoryQuery.saveCategories(categories);
            for (ThemeMakeupCategory category: categories) {
                ThemeMakeupConcreteQuery.saveConcretes(category.getConcreteList());
            }

            String flag = wrapperBean.getFlag();
            // A flag that differs from the stored one turns on the has-new mark. This method only
            // ever sets that mark, and the posted event carries its current value in the success
            // slot.
            boolean isUpdate = !ThemeMakeupPrefs.getCategoryApiUpdateFlag().equals(flag);
            ThemeMakeupPrefs.setCategoryApiUpdateFlag(flag);
            if (isUpdate && !ThemeMakeupPrefs.hasNewThemeMakeup()) {
                ThemeMakeupPrefs.setHasNewThemeMakeup(true);
            }
            EventBus.getDefault().post(new ThemeMakeupUpdateEvent(true, ThemeMakeupPrefs.hasNewThemeMakeup()));

            return categories;
        }
    }

    /**
     * Converts every makeup bean without a version filter or database lookup and names it by
     * language the same way as categories. It stores any local materials through
     * ThemeMakeupConfigSaver, then saves the concretes at once.
     */
    private static void saveLocalizedMakeups(ThemeMakeupCategory category, List<ThemeMakeupCategoryBean.MakeupBean> makeupBeans) {
        List<ThemeMakeupConcrete> concreteList = new ArrayList<>();
        long insertOrder = System.currentTimeMillis();
        for (int i = 0; i < makeupBeans.size(); i++) {
            ThemeMakeupCategoryBean.MakeupBean materialBean = makeupBeans.get(i);
            ThemeMakeupConcrete concrete = materialBean.convertToDBEntity();

            insertOrder += 1l;
            concrete.setInsertOrder(insertOrder);

            String name;
            String language = LanguageUtils.getLangParam();
            if (language.equals("zh")) {
                name = materialBean.getTitle_zh();
            } else if (language.equals("tw")) {
                name = materialBean.getTitle_tw();
            } else {
                name = materialBean.getTitle_en();
            }
            concrete.setName(name);

            concrete.setCategoryId(category.getCategoryId());

            concreteList.add(concrete);
            List<MakeupMaterialBean> materialBeanList = materialBean.getMaterials();
            if (materialBeanList != null) {
                ThemeMakeupConfigSaver.saveLocalMaterials(concrete, materialBeanList);
            }
        }
        ThemeMakeupConcreteQuery.saveConcretes(concreteList);
        category.setConcreteList(concreteList);
    }
}
