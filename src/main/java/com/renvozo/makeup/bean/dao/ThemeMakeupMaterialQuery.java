/*
 * Looks up and saves theme makeup material rows through greenDAO. listByPosition runs three
 * queries for one position and joins them into a ranked list: recommended first, then local
 * non-recommended, then the rest. Each group is ordered by InsertOrder ascending and holds only
 * rows with NeedShow true. Writes are static synchronized on the class lock, and reads take no
 * lock.
 */
package com.renvozo.makeup.bean.dao;

import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.bean.dao.ThemeMakeupMaterialDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ThemeMakeupMaterialQuery {

    /**
     * Returns null when no row matches and throws when more than one row shares the material id.
     */
    public static ThemeMakeupMaterial findByMaterialId(final long materialId) {
        return createQueryBuilder()
                .where(ThemeMakeupMaterialDao.Properties.MaterialId.eq(materialId))
                .unique();
    }

    public static List<ThemeMakeupMaterial> listByPosition(final String positionName) {
        // For example, A recommended with order 9, B local with order 1 and C neither with order 2
        // give A, B, C, because group rank comes before InsertOrder.
        final List<ThemeMakeupMaterial> resultList = new ArrayList<>();

        // 1. 推荐的素材
        final List<ThemeMakeupMaterial> recommendList = createQueryBuilder()
                .where(ThemeMakeupMaterialDao.Properties.NativePosition.eq(positionName),
                        ThemeMakeupMaterialDao.Properties.NeedShow.eq(true),
                        ThemeMakeupMaterialDao.Properties.IsRecommend.eq(true))
                .orderAsc(ThemeMakeupMaterialDao.Properties.InsertOrder).list();
        if (recommendList != null) {
            resultList.addAll(recommendList);
        }

        // 2. 非推荐的本地素材
        final List<ThemeMakeupMaterial> localList = createQueryBuilder()
                .where(ThemeMakeupMaterialDao.Properties.NativePosition.eq(positionName),
                        ThemeMakeupMaterialDao.Properties.NeedShow.eq(true),
                        ThemeMakeupMaterialDao.Properties.IsRecommend.notEq(true),
                        ThemeMakeupMaterialDao.Properties.IsLocal.eq(true))
                .orderAsc(ThemeMakeupMaterialDao.Properties.InsertOrder).list();
        if (localList != null) {
            resultList.addAll(localList);
        }

        // 3. 不在本地也不是推荐的
        final List<ThemeMakeupMaterial> normalList = createQueryBuilder()
                .where(ThemeMakeupMaterialDao.Properties.NativePosition.eq(positionName),
                        ThemeMakeupMaterialDao.Properties.NeedShow.eq(true),
                        ThemeMakeupMaterialDao.Properties.IsRecommend.notEq(true),
                        ThemeMakeupMaterialDao.Properties.IsLocal.notEq(true))
                .orderAsc(ThemeMakeupMaterialDao.Properties.InsertOrder).list();
        // Groups two and three use notEq(true), a SQL <> comparison, so a row whose IsRecommend or
        // IsLocal is NULL falls into no group and is left out.
        if (normalList != null) {
            resultList.addAll(normalList);
        }

        return resultList;
    }

    /**
     * Returns rows whose IsRecommend equals the argument, with no NeedShow or position filter and
     * in no set order.
     */
    public static List<ThemeMakeupMaterial> listByRecommend(final boolean isRecommend) {
        return createQueryBuilder()
                .where(ThemeMakeupMaterialDao.Properties.IsRecommend.eq(isRecommend))
                .list();
    }

    private static QueryBuilder<ThemeMakeupMaterial> createQueryBuilder() {
        return DaoManager.getThemeMakeupMaterialDao().queryBuilder();
    }

    public static synchronized void saveMaterial(final ThemeMakeupMaterial material) {
        // Inserts the row or replaces the one with the same primary key.
        DaoManager.getThemeMakeupMaterialDao().insertOrReplace(material);
    }

    public static synchronized void saveMaterials(final List<ThemeMakeupMaterial> materialList) {
        DaoManager.getThemeMakeupMaterialDao().insertOrReplaceInTx(materialList);
    }

    public static synchronized void updateMaterial(final ThemeMakeupMaterial material) {
        DaoManager.getThemeMakeupMaterialDao().update(material);
    }

}
