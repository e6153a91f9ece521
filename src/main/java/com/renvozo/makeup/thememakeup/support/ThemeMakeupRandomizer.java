/*
 * Picks theme makeup concretes at random, either uniformly from loaded categories or by weight
 * from the stored weight table. Both paths accept a concrete only when isConcreteAvailable holds,
 * that is, the app version lies in its range and its download has finished. buildWeightList builds
 * the filtered weight list that randomWeightedResult draws from. The draw returns the concrete's
 * makeup id and category id as a WeightResult, or null when nothing can be drawn.
 */
package com.renvozo.makeup.thememakeup.support;

import android.os.SystemClock;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.ThemeMakeupWeight;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.bean.dao.ThemeMakeupWeightQuery;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 美妆随机选择处理类
 */
public class ThemeMakeupRandomizer {
    private static final String TAG = "Debug_" + ThemeMakeupRandomizer.class.getSimpleName();

    /**
     * 从美妆列表中随机选择一个美妆
     *
     * @param realOnly         是否仅选择实时美妆
     * @param themeMakeupList  美妆列表
     */
    public static ThemeMakeupConcrete pickRandomConcrete(boolean realOnly,
                                                         List<ThemeMakeupCategory> themeMakeupList) {
        List<ThemeMakeupConcrete> list = new ArrayList<ThemeMakeupConcrete>();
        for (ThemeMakeupCategory category : themeMakeupList) {
            // Only categories with an id above 0 that are marked downloaded contribute concretes.
            if (category.getCategoryId() > 0 && category.getIsDownloaded()) {
                for (ThemeMakeupConcrete concrete : category.getConcreteList()) {
                    if (isConcreteAvailable(concrete)) {
                        if (!realOnly || concrete.getIsSupportReal()) {
                            list.add(concrete);
                        }
                    }
                }
            }
        }
        // Each candidate has the same chance, e.g. 4 candidates give nextInt(4), an index from 0
        // to 3; null when no concrete qualified.
        return list.isEmpty() ? null : list.get(new Random().nextInt(list.size()));
    }

    /**
     * 随机美妆权重
     *
     * @param weightList 美妆权重列表
     * @param exceptId   除去ID
     */
    public static WeightResult randomWeightedResult(List<ThemeMakeupWeight> weightList, String exceptId) {
        WeightResult weightResult;
        if (weightList != null && !weightList.isEmpty()) {
            // The first pass sums the weights of every entry except exceptId; a null exceptId
            // excludes nothing.
            int weightSum = 0;
            for (ThemeMakeupWeight themeMakeupWeight : weightList) {
                if (exceptId == null || !exceptId.equals(themeMakeupWeight.getId())) {
                    weightSum += themeMakeupWeight.getWeight();
                }
            }
            // A zero sum, from an empty list after exclusion or from all weights being 0, falls
            // through to null, since nextInt needs a positive bound.
            if (weightSum != 0) {
                int lastSum = 0;
                int randomWeight = new Random().nextInt(weightSum);
                Debug.log(TAG, "randomWeight()...weightSum=" + weightSum + ",randomWeight=" + randomWeight);
                for (ThemeMakeupWeight themeMakeupWeight : weightList) {
                    if (exceptId == null || !exceptId.equals(themeMakeupWeight.getId())) {
                        int currentWeight = themeMakeupWeight.getWeight();
                        // The second pass walks cumulative ranges in list order and skips exceptId
                        // the same way as the sum. E.g. weights 3, 5 and 2 give a sum of 10 and
                        // ranges [0,3), [3,8) and [8,10); a draw of 6 selects the second entry.
                        if (randomWeight >= lastSum && randomWeight < lastSum + currentWeight) {
                            String makeupId = themeMakeupWeight.getId();
                            ThemeMakeupConcrete concrete = ThemeMakeupConcreteQuery.findByMakeupId(makeupId);
                            // If the selected id has no stored concrete, the method returns null
                            // instead of drawing again.
                            if (concrete != null) {
                                weightResult = new WeightResult(concrete.getMakeupId(), concrete.getCategoryId());
                                Debug.log(TAG, "randomWeight()...weightResult=" + weightResult);
                                return weightResult;
                            } else {
                                Debug.log(TAG, "randomWeight()...query result unusable,makeupId=" + makeupId);
                                return null;
                            }
                        } else {
                            lastSum += currentWeight;
                        }
                    }
                }
            } else {
                Debug.log(TAG, "randomWeight()...weightSum == 0");
            }
        } else {
            Debug.log(TAG, "randomWeight()...themeMakeupWeightList is null or empty");
        }
        return null;
    }

    /**
     * 构造美妆权重
     */
    public static List<ThemeMakeupWeight> buildWeightList(boolean realOnly) {
        // Start time for the duration logged after filtering.
        long time = SystemClock.elapsedRealtime();
        List<ThemeMakeupWeight> tmwList = ThemeMakeupWeightQuery.listAll();
        Iterator<ThemeMakeupWeight> iterator = tmwList.iterator();
        while (iterator.hasNext()) {
            ThemeMakeupWeight tmw = iterator.next();
            // One concrete lookup per weight entry, so the cost grows with the size of the weight
            // table.
            ThemeMakeupConcrete concrete = ThemeMakeupConcreteQuery.findByMakeupId(tmw.getId());

            // 不存在或不可用的美妆 或 不支持实时美颜的美妆 或 来自AR分类，不放入权重列表
            if (concrete == null || !isConcreteAvailable(concrete)
                    || (realOnly && !concrete.getIsSupportReal()) || concrete.getIsFromArCategory()) {
                // Iterator.remove drops the entry while the list is being walked; the same list,
                // now filtered, is returned.
                iterator.remove();
            }
        }
        time = SystemClock.elapsedRealtime() - time;
        Debug.log(TAG, "buildThemeMakeupWeight()...time=" + time + "ms");
        return tmwList;
    }

    /**
     * 判断美妆可用性
     */
    private static boolean isConcreteAvailable(ThemeMakeupConcrete concrete) {
        // The version check takes the max version first and then the min.
        boolean isVersionOk = AppVersionUtils.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion());
        boolean isDownloaded = MaterialDownloadStatus.isFinished(concrete.getDownloadStatus());
        return isVersionOk && isDownloaded;
    }

    /**
     * Result of a weighted draw; its constructor is package-private, so only code in this package
     * creates it.
     */
    public static class WeightResult {
        public String makeupId;
        public long categoryId;

        WeightResult(String makeupId, long categoryId) {
            this.makeupId = makeupId;
            this.categoryId = categoryId;
        }

        @Override
        public String toString() {
            return "WeightResult{" +
                    "makeupId=" + makeupId +
                    ", categoryId=" + categoryId +
                    '}';
        }
    }
}
