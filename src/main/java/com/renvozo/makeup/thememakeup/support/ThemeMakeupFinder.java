/*
 * Walks the category/concrete grid forward or backward from a given concrete to the nearest
 * concrete whose download has finished, wrapping around the list. findAdjacent records the start
 * position in instance fields and picks the first index to test. findCategory then moves from
 * category to category while findConcrete steps through one category's concretes, both by
 * recursion. The search ends when a finished concrete is found, or when findConcrete lands on the
 * start position again, which sets reachedStart and makes the whole chain return null. Because
 * this state lives in fields, each findAdjacent call resets it first.
 */
package com.renvozo.makeup.thememakeup.support;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;

import java.util.List;

/**
 * 美妆妆容查找器，提供根据指定顺序，返回下一个或上一个已下载美妆
 */
public class ThemeMakeupFinder {
    private static final String TAG = "Debug_" + ThemeMakeupFinder.class.getSimpleName();
    /**
     * When true, the next findConcrete call does not treat its position as the start, so a start
     * position that is itself a candidate gets tested; the first call clears it.
     */
    private boolean skipStartCheck;
    /**
     * Set once the walk comes back to the start position; it stops findCategory from moving on to
     * further categories.
     */
    private boolean reachedStart;
    /**
     * Position that ends a full lap; -1 when no start is known.
     */
    private int startCategoryIndex;
    private int startConcreteIndex;

    /**
     * 在指定种类的妆容中，按照指定索引查找下一个或上一个已下载妆容
     *
     * @param isNext         是否查找下一个
     * @param categoryIndex  种类索引
     * @param currentList    当前种类的妆容列表
     * @param currentIndex   当前种类当前妆容的索引
     */
    private FinderResult findConcrete(boolean isNext, int categoryIndex,
                                     List<ThemeMakeupConcrete> currentList, int currentIndex) {
        FinderResult findResult = null;
        Debug.log(TAG, "findConcrete()...concreteIndex=" + currentIndex);
        if (skipStartCheck) { // 跳过第一个妆容的检查
            skipStartCheck = false;
        } else if (startCategoryIndex == categoryIndex && startConcreteIndex == currentIndex) {
            Debug.log(TAG, "findConcrete()...back to start,return");
            reachedStart = true;
            return findResult; // null
        }
        // An index outside the list means this category is used up, so null is returned and
        // findCategory moves on.
        if (currentIndex >= 0 && currentIndex < currentList.size()) {
            ThemeMakeupConcrete currentConcrete = currentList.get(currentIndex);
            boolean downloaded = MaterialDownloadStatus.isFinished(currentConcrete.getDownloadStatus());
            if (downloaded) {
                findResult = new FinderResult();
                findResult.setConcrete(currentConcrete);
                findResult.setConcreteIndex(currentIndex);
            } else {
                // The concrete is not downloaded, so step one place in the search direction and
                // try again; the start check above runs again at the new index.
                int nextIndex = isNext ? ++currentIndex : --currentIndex;
                findResult = findConcrete(isNext, categoryIndex, currentList, nextIndex);
            }
        }
        return findResult;
    }

    /**
     * 查找与指定种类间隔的种类的妆容，按照指定索引查找下一个或上一个已下载妆容
     *
     * @param isNext        是否查找下一个
     * @param categoryList  种类列表
     * @param categoryIndex 间隔种类的索引
     * @param concreteIndex 间隔种类中妆容的索引
     */
    private FinderResult findCategory(boolean isNext, List<ThemeMakeupCategory> categoryList,
                                      int categoryIndex, int concreteIndex) {
        // Wrap rules: going backward past category 0 resumes at the last concrete of category
        // size()-2, and reaching index size()-1 or beyond restarts at concrete 0 of category 0, so
        // the category at size()-1 is never searched. E.g. with 3 categories, moving forward from
        // category 1 lands on 2, which wraps to 0.
        if (categoryIndex < 0) {                     // 回绕到倒数第二个种类的最后一个妆容
            categoryIndex = categoryList.size() - 2;
            ThemeMakeupCategory lastCategory = categoryList.get(categoryIndex);
            concreteIndex = lastCategory.getConcreteList().size() - 1;
        } else if (categoryIndex >= categoryList.size() - 1) { // 第一个种类的第一个妆容
            categoryIndex = 0;
            concreteIndex = 0;
        }
        Debug.log(TAG, "findCategory()...categoryIndex=" + categoryIndex + ",concreteIndex=" + concreteIndex);
        ThemeMakeupCategory currentCategory = categoryList.get(categoryIndex);

        // 在间隔的种类中查找妆容
        FinderResult findResult = findConcrete(isNext, categoryIndex,
                currentCategory.getConcreteList(), concreteIndex);
        if (findResult == null) { // 间隔种类中的妆容没找到
            // reachedStart means a full lap found nothing, so null passes back up through every
            // recursive call.
            if (reachedStart) { // 遍历一圈后又返回到开始,找不到符合条件的妆容
                findResult = null;
            } else { // 在下个或上个种类中继续查找
                int tempIndex = 0;
                if (isNext) {
                    categoryIndex++;
                    concreteIndex = 0; // 从下个种类的第一个妆容开始
                } else {
                    categoryIndex--;
                    if (categoryIndex >= 0) {
                        ThemeMakeupCategory category = categoryList.get(categoryIndex);
                        List<ThemeMakeupConcrete> concreteList = category.getConcreteList();
                        // A backward search resumes at the last concrete of the previous category;
                        // if the category index went below 0 it is left as is, and the wrap rule
                        // at the top of the next call fixes it.
                        tempIndex = concreteList != null ? concreteList.size() - 1 : -1;
                        concreteIndex = tempIndex;
                    }
                }
                findResult = findCategory(isNext, categoryList, categoryIndex, concreteIndex);
            }
        } else {
            // findConcrete fills only the concrete part; the category part is added here, before
            // the log line reads both names.
            findResult.setCategory(currentCategory);
            findResult.setCategoryIndex(categoryIndex);
            Debug.log(TAG, "findCategory()...result=" + findResult);
        }
        return findResult;
    }

    /**
     * 查找与当前种类当前妆容间隔的妆容
     *
     * @param isNext          是否查找下一个
     * @param categoryList    种类列表
     * @param currentCategory 当前种类
     * @param currentConcrete 当前种类当前妆容
     */
    public FinderResult findAdjacent(boolean isNext, List<ThemeMakeupCategory> categoryList,
                                     ThemeMakeupCategory currentCategory, ThemeMakeupConcrete currentConcrete) {
        FinderResult findResult;

        // 获取并校正起始种类索引
        startCategoryIndex = -1;
        startConcreteIndex = -1;
        skipStartCheck = false;
        reachedStart = false;
        if (currentCategory != null && currentConcrete != null) {
            startCategoryIndex = categoryList.indexOf(currentCategory);
            startConcreteIndex = currentCategory.getConcreteList().indexOf(currentConcrete);
        }

        // Case 1: the current concrete is in the list, so the search begins one step away from it
        // and reaching it again ends the lap. E.g. from (0,2) forward, (0,3) is tested first; if
        // category 0 has 3 concretes that index is out of range and the search moves to (1,0).
        if (startCategoryIndex != -1 && startConcreteIndex != -1) { // 从当前种类当前妆容开始查找
            // 获取并校正起始妆容索引
            int currentIndex;
            if (isNext) { // 下一个妆容
                currentIndex = startConcreteIndex + 1;
            } else {
                currentIndex = startConcreteIndex - 1;
            }

            // 在间隔的种类中查找妆容
            findResult = findCategory(isNext, categoryList, startCategoryIndex, currentIndex);
        } else if (startCategoryIndex != -1 && ThemeMakeupManager.isNoneConcrete(currentConcrete)) {
            // 从无妝妆容开始查找
            skipStartCheck = true;
            // The none concrete is not in the list, so the search begins at index 0 (forward) or
            // -1 (backward) of its category, and skipStartCheck lets that first position be tested
            // instead of ending the lap at once. With -1 the first findConcrete finds nothing and
            // the search moves to the previous category.
            startConcreteIndex = isNext ? 0 : -1;

            // 在间隔的种类中查找妆容
            findResult = findCategory(isNext, categoryList, startCategoryIndex, startConcreteIndex);
        } else { // 从第一个种类第一个妆容（或倒数第二个种类最后一个妆容）开始查找
            // No usable start: begin at the first concrete of category 0, or when going backward
            // at the last concrete of category size()-2, and test that position itself.
            skipStartCheck = true;
            if (isNext) {
                startCategoryIndex = 0;
                startConcreteIndex = 0;
            } else {
                startCategoryIndex = categoryList.size() - 2;
                ThemeMakeupCategory firstCategory = categoryList.get(startCategoryIndex);
                startConcreteIndex = firstCategory.getConcreteList().size() - 1;
            }

            // 在间隔的种类中查找妆容
            findResult = findCategory(isNext, categoryList, startCategoryIndex, startConcreteIndex);
        }
        return findResult;
    }
}
