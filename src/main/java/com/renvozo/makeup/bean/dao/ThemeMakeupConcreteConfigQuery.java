/*
 * Reads and replaces the per-part config rows of a theme makeup concrete through greenDAO.
 * replaceByConcreteId swaps a concrete's rows as one set, and findByConcreteAndPart finds a single
 * row by concrete id plus part material id.
 */
package com.renvozo.makeup.bean.dao;

import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteConfigDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ThemeMakeupConcreteConfigQuery {

    /**
     * Returns null when nothing matches and throws when the pair matches more than one row.
     */
    public static ThemeMakeupConcreteConfig findByConcreteAndPart(final String concreteId, final long materialId) {
        return createQueryBuilder()
                .where(ThemeMakeupConcreteConfigDao.Properties.ConcreteId.eq(concreteId),
                        ThemeMakeupConcreteConfigDao.Properties.PartMaterialId.eq(materialId))
                .unique();
    }

    private static QueryBuilder<ThemeMakeupConcreteConfig> createQueryBuilder() {
        return DaoManager.getThemeMakeupConcreteConfigDao().queryBuilder();
    }

    /**
     * The delete is committed before insertInTx starts, so an insert that fails leaves the
     * concrete with no rows; both steps still run under the class lock.
     */
    public static synchronized void replaceByConcreteId(final String concreteId,
            final List<ThemeMakeupConcreteConfig> emptyList) {
        createQueryBuilder()
                .where(ThemeMakeupConcreteConfigDao.Properties.ConcreteId.eq(concreteId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        DaoManager.getThemeMakeupConcreteConfigDao().insertInTx(emptyList);
    }

}
