/*
 * Loads theme categories through the local query layer and keeps each category's download status
 * consistent with its concretes. Every list loader runs under ThemeMakeupDataSaver.updateLock and
 * passes its result through prepareCategories(). That method attaches the concretes, drops
 * categories that have none, and sets FINISHED or INIT unless a download is in flight.
 * getDownloadedCategoryStates() builds selection models for downloaded categories. It reuses
 * MaterialGroup and MaterialItem objects cached in two maps, so selection carries over between
 * calls until a call clears them.
 */
package com.renvozo.makeup.material.download.core;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.dao.ThemeMakeupCategoryQuery;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.material.manage.MaterialGroup;
import com.renvozo.makeup.material.manage.MaterialItem;
import com.renvozo.makeup.thememakeup.api.ThemeMakeupDataSaver;
import com.renvozo.makeupcore.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class CategoryManager {
    private static final String TAG = "Debug_" + CategoryManager.class.getSimpleName();

    /**
     * Keyed by the bean objects themselves. Entries live until getDownloadedCategoryStates(true)
     * clears both maps.
     */
    private HashMap<ThemeMakeupCategory,MaterialGroup> categoryStates = new HashMap<>();
    private HashMap<ThemeMakeupConcrete, MaterialItem> concreteStates = new HashMap<>();

    /**
     * The holder class is initialised on the first getInstance() call, so the instance is created
     * lazily and only once, by the JVM's class-initialisation guarantee.
     */
    private static final class SingletonHolder{
        private static final CategoryManager INSTANCE = new CategoryManager();
    }
    private CategoryManager(){}

    public static CategoryManager getInstance(){
        return CategoryManager.SingletonHolder.INSTANCE;
    }

    /**
     * Mutates the given list: categories with no concretes are removed through the iterator, so
     * the list must support removal. A category already DOWNLOADING keeps that status, so a reload
     * does not overwrite a running download.
     */
    private void prepareCategories(List<ThemeMakeupCategory> themeMakeupCategories) {
        for (ListIterator<ThemeMakeupCategory> iterator = themeMakeupCategories.listIterator(); iterator.hasNext(); ) {
            ThemeMakeupCategory category = iterator.next();
            List<ThemeMakeupConcrete> concretes = ThemeMakeupConcreteQuery.listByCategoryId(category.getCategoryId
                    ());
            if (concretes == null || concretes.size() == 0) {
                iterator.remove();
                continue;
            }
            category.setConcreteList(concretes);

            if (category.getDownloadStatus() != MaterialDownloadStatus.DOWNLOADING) {
                if (isAllConcreteFinished(category)) {
                    category.setDownloadStatus(MaterialDownloadStatus.FINISHED);
                } else {
                    category.setDownloadStatus(MaterialDownloadStatus.INIT);
                }
            }
        }
    }

    /**
     * Unlike prepareCategories(), this reuses an already attached concrete list and queries only
     * when it is null. An empty result returns the category with its status untouched. Moving back
     * to INIT also resets the finish animation flag to 0, so the next finish sets it to 1 again.
     */
    public ThemeMakeupCategory getValidCategory(long categoryId) {
        ThemeMakeupCategory category = ThemeMakeupCategoryQuery.findByCategoryId(categoryId);
        if (category == null) {
            Debug.info(TAG, "getValidCategory()...category = null");
            return null;
        }

        //设置有效的makeupItem列表
        List<ThemeMakeupConcrete> makeupConcreteList = category.getConcreteList();
        if (makeupConcreteList == null) {
            makeupConcreteList = ThemeMakeupConcreteQuery.listByCategoryId(categoryId);
        }
        if (ListUtil.isEmpty(makeupConcreteList)) {
            Debug.info(TAG, "getValidCategory()...makeupConcreteList is empty");
            return category;
        }
        category.setConcreteList(makeupConcreteList);


        if (category.getDownloadStatus() != MaterialDownloadStatus.DOWNLOADING) {
            if (isAllConcreteFinished(category)) {
                category.setDownloadStatus(MaterialDownloadStatus.FINISHED);
            } else {
                category.setDownloadStatus(MaterialDownloadStatus.INIT);
                category.setFinishAnimState(0);
            }
        }

        return category;
    }

    /**
     * 按Type分类型
     */
    public List<ThemeMakeupCategory> loadCategoriesByType(int tab) {
        // Held across the query and the status update, so other code synchronizing on the same
        // lock cannot run between them.
        synchronized (ThemeMakeupDataSaver.updateLock) {
            List<ThemeMakeupCategory> themeMakeupCategories = ThemeMakeupCategoryQuery.listByTabId(tab);
            prepareCategories(themeMakeupCategories);
            return themeMakeupCategories;
        }
    }

    /**
     * 按Type分类型
     */
    public List<ThemeMakeupCategory> loadCategoriesByTypeWithArgs(int tab, Object ... args) {
        synchronized (ThemeMakeupDataSaver.updateLock) {
            List<ThemeMakeupCategory> themeMakeupCategories = ThemeMakeupCategoryQuery.listHotByTabIds(tab, args);
            prepareCategories(themeMakeupCategories);
            return themeMakeupCategories;
        }
    }

    /**
     * 获取下载并且更新下载状态
     */
    public List<MaterialGroup> getDownloadedCategoryStates(boolean clearSelected) {
        // Clearing both caches makes every group and item new, so no earlier selection carries
        // over.
        if(clearSelected){
            categoryStates.clear();
            concreteStates.clear();
        }
        List<MaterialGroup> materialGroups = new ArrayList<>();
        for(ThemeMakeupCategory category : getCategories()){
            if(!category.getIsDownloaded()){
                continue;
            }
            // Concretes are queried again here rather than read from the attached list, and only
            // finished ones become items.
            List<ThemeMakeupConcrete> concretes = ThemeMakeupConcreteQuery.listByCategoryId(category.getCategoryId());
            MaterialGroup materialGroup = categoryStates.get(category);
            if(materialGroup == null){
                materialGroup = new MaterialGroup();
                categoryStates.put(category, materialGroup);
            }
            List<MaterialItem> materialItems = new ArrayList<>();
            boolean isPartSelected = false;
            int selectCount = 0;
            for(ThemeMakeupConcrete concrete : concretes){
                if(!MaterialDownloadStatus.isFinished(concrete.getDownloadStatus())){
                    continue;
                }
                MaterialItem materialItem = concreteStates.get(concrete);
                if(materialItem == null){
                    materialItem = new MaterialItem();
                    concreteStates.put(concrete, materialItem);
                }
                materialItem.setConcrete(concrete);
                materialItem.setGroup(materialGroup);

                if(clearSelected){
                    materialItem.setSelected(false);
                }

                // isPartSelected becomes true as soon as any item is unselected.
                if(!materialItem.isSelected()){
                    isPartSelected = true;
                } else {
                    selectCount++;
                }
                materialItems.add(materialItem);
            }
            // When clearing, selectedCount is not set on this path.
            if(clearSelected){
                materialGroup.setSelected(false);
            } else {
                // A group is selected only when all its items are. With zero finished concretes
                // the flag stays false, so the group reads as selected with a count of 0. Items
                // that are selected, unselected and selected give false and 2.
                if(isPartSelected){
                    materialGroup.setSelected(false);
                } else {
                    materialGroup.setSelected(true);
                }
                materialGroup.setSelectedCount(selectCount);
            }
            materialGroup.setItems(materialItems);
            materialGroup.setCategory(category);
            materialGroups.add(materialGroup);
        }
        return materialGroups;
    }

    /**
     * 品类内所有ConCreate下载完后标记category下载完毕
     */
    public void markCategoryFinished(ThemeMakeupConcrete concrete) {
        // Looks the category up by the concrete's category id. If no concrete list is attached, it
        // returns without any change.
        ThemeMakeupCategory category = ThemeMakeupCategoryQuery.findByCategoryId(concrete.getCategoryId());
        if (category == null || category.getConcreteList() == null) {
            return;
        }
        // A CategoryEvent is posted only when the status turns FINISHED; otherwise nothing is
        // posted.
        if (isAllConcreteFinished(category)) {
            category.setDownloadStatus(MaterialDownloadStatus.FINISHED);
            if (category.getFinishAnimState() == 0) {
                category.setFinishAnimState(1);
            }
            EventBus.getDefault().post(new CategoryEvent(category));
        }
    }

    /**
     * Returns true for an empty list. It throws on a null list, so callers attach the list first.
     */
    public boolean isAllConcreteFinished(ThemeMakeupCategory category) {
        for (ThemeMakeupConcrete concrete : category.getConcreteList()) {
            if (!MaterialDownloadStatus.isFinished(concrete.getDownloadStatus())) {
                return false;
            }
        }
        return true;
    }

    public List<ThemeMakeupCategory> getCategories(){
        synchronized (ThemeMakeupDataSaver.updateLock) {
            List<ThemeMakeupCategory> themeMakeupCategories = ThemeMakeupCategoryQuery.listByThemeSort();
            prepareCategories(themeMakeupCategories);
            return themeMakeupCategories;
        }
    }

    /**
     * Compared by identity in isCurrentCategory(). getCurrentCategory() lazily stores an empty
     * placeholder here, so it never returns null.
     */
    private ThemeMakeupCategory currentCategory;

    public boolean isCurrentCategory(ThemeMakeupCategory category){
        return currentCategory == category;
    }

    public ThemeMakeupCategory getCurrentCategory() {
        if(currentCategory == null){
            currentCategory = new ThemeMakeupCategory();
        }
        return currentCategory;
    }

}
