/*
 * Queries and writes theme makeup concrete rows through greenDAO, each method starting from a
 * fresh QueryBuilder. applyArFilter splits rows by IsFromArCategory, so the filtered list methods
 * return either the non-AR set (favorites, recommended) or the AR set (recommended AR, AR by
 * insert order). Each of the two delete methods clears one set and leaves the other. Writes are
 * static synchronized on the class lock, and reads take no lock.
 */
package com.renvozo.makeup.bean.dao;

import android.text.TextUtils;

import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ThemeMakeupConcreteQuery {

    /**
     * A null or empty makeupId returns null without querying. If several rows share the id, the
     * first row of the unordered result is returned, where unique() would throw instead.
     */
    public static ThemeMakeupConcrete findByMakeupId(final String makeupId) {
        ThemeMakeupConcrete result = null;
        if (!TextUtils.isEmpty(makeupId)) {
            final List<ThemeMakeupConcrete> recordList = createQueryBuilder()
                    .where(ThemeMakeupConcreteDao.Properties.MakeupId.eq(makeupId)).list();
            if (recordList != null && !recordList.isEmpty()) {
                result = recordList.get(0);
            }
        }

        return result;
    }

    public static List<ThemeMakeupConcrete> listByCategoryId(final long categoryId) {
        final QueryBuilder<ThemeMakeupConcrete> queryBuilder = createQueryBuilder();
        // Rows come back by InsertOrder ascending with no AR filter, so the category's AR and
        // non-AR concretes are mixed.
        queryBuilder.where(ThemeMakeupConcreteDao.Properties.CategoryId.eq(categoryId))
                .orderAsc(ThemeMakeupConcreteDao.Properties.InsertOrder);

        return queryBuilder.list();
    }

    private static QueryBuilder<ThemeMakeupConcrete> applyArFilter(final QueryBuilder<ThemeMakeupConcrete> queryBuilder,
            final boolean isFromAr) {
        // false also matches NULL, so rows without the flag are treated as non-AR; true matches
        // only rows explicitly flagged.
        final WhereCondition condition = ThemeMakeupConcreteDao.Properties.IsFromArCategory.eq(isFromAr);
        if (isFromAr) {
            queryBuilder.where(condition);
        } else {
            queryBuilder.whereOr(condition, ThemeMakeupConcreteDao.Properties.IsFromArCategory.isNull());
        }

        return queryBuilder;
    }

    public static synchronized void deleteNonArConcretes() {
        // executeDeleteWithoutDetachingEntities removes the rows in SQL but leaves any cached
        // ThemeMakeupConcrete objects in the session.
        applyArFilter(createQueryBuilder(), false)
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public static synchronized void updateConcrete(final ThemeMakeupConcrete concrete) {
        DaoManager.getThemeMakeupConcreteDao().update(concrete);
    }

    public static synchronized void updateConcretes(final Iterable<ThemeMakeupConcrete> concretes) {
        DaoManager.getThemeMakeupConcreteDao().updateInTx(concretes);
    }

    public static synchronized void saveConcretes(final List<ThemeMakeupConcrete> concretes) {
        DaoManager.getThemeMakeupConcreteDao().insertOrReplaceInTx(concretes);
    }

    /**
     * Varargs form of updateConcretes; each entity is matched to its row by primary key in one
     * transaction.
     */
    public static synchronized void updateConcreteArray(final ThemeMakeupConcrete... concreteArray) {
        DaoManager.getThemeMakeupConcreteDao().updateInTx(concreteArray);
    }

    public static synchronized void deleteArConcretes() {
        applyArFilter(createQueryBuilder(), true)
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 获取已收藏彩妆列表
     *
     * @return 已收藏彩妆列表
     */
    public static List<ThemeMakeupConcrete> listFavorites() {
        final QueryBuilder<ThemeMakeupConcrete> queryBuilder = createQueryBuilder();
        // Returns only non-AR favorites, the most recently favorited first.
        applyArFilter(queryBuilder, false)
                .where(ThemeMakeupConcreteDao.Properties.IsFavorite.eq(true))
                .orderDesc(ThemeMakeupConcreteDao.Properties.FavoriteTime);
        return queryBuilder.list();
    }

    /**
     * 获取推荐列表
     *
     * @return 已推荐的彩妆列表
     */
    public static List<ThemeMakeupConcrete> listRecommended() {
        final QueryBuilder<ThemeMakeupConcrete> queryBuilder = createQueryBuilder();
        // Higher Sort values come first: rows with sorts 3, 7 and 5 are returned in the order 7,
        // 5, 3.
        applyArFilter(queryBuilder, false)
                .where(ThemeMakeupConcreteDao.Properties.IsRecommend.eq(true))
                .orderDesc(ThemeMakeupConcreteDao.Properties.Sort);

        return queryBuilder.list();
    }

    /**
     * 查询AR推荐彩妆列表
     */
    public static List<ThemeMakeupConcrete> listRecommendedAr() {
        final QueryBuilder<ThemeMakeupConcrete> builder = createQueryBuilder();
        applyArFilter(builder, true)
                .where(ThemeMakeupConcreteDao.Properties.IsRecommend.eq(true))
                .orderDesc(ThemeMakeupConcreteDao.Properties.Sort);
        return builder.list();
    }

    /**
     * 查询AR彩妆列表，按插入顺序排序
     */
    public static List<ThemeMakeupConcrete> listArByInsertOrder() {
        final QueryBuilder<ThemeMakeupConcrete> builder = createQueryBuilder();
        // Unlike listByCategoryId, this returns only AR rows, ordered by InsertOrder ascending.
        applyArFilter(builder, true)
                .orderAsc(ThemeMakeupConcreteDao.Properties.InsertOrder);
        return builder.list();
    }

    private static QueryBuilder<ThemeMakeupConcrete> createQueryBuilder() {
        return DaoManager.getThemeMakeupConcreteDao().queryBuilder();
    }

}
