/*
 * Wraps greenDAO reads and writes for theme makeup category rows, each starting from a fresh
 * QueryBuilder from createQueryBuilder. Every read except findByCategoryId passes through
 * applyArFilter, which limits rows to the AR or the non-AR set before the caller adds its own
 * conditions and ordering. The builder that helper changes is the same object that is listed
 * afterwards. Writes are static synchronized, so they run one at a time on the class lock, while
 * reads take no lock.
 */
package com.renvozo.makeup.bean.dao;

import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.dao.ThemeMakeupCategoryDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ThemeMakeupCategoryQuery {

    /**
     * unique() yields null when no row has this category id and throws when more than one row has
     * it.
     */
    public static ThemeMakeupCategory findByCategoryId(final long categoryId) {
        return createQueryBuilder()
                .where(ThemeMakeupCategoryDao.Properties.CategoryId.eq(categoryId))
                .unique();
    }

    public static List<ThemeMakeupCategory> listByTabId(final int tabId) {
        final QueryBuilder<ThemeMakeupCategory> queryBuilder = createQueryBuilder();
        // where() and orderAsc() return the builder they were called on, so these chained calls
        // add to queryBuilder and the list() below sees them.
        applyArFilter(queryBuilder, false)
                .where(ThemeMakeupCategoryDao.Properties.TabId.eq(tabId))
                .orderAsc(ThemeMakeupCategoryDao.Properties.MakeupCenterSort);
        return queryBuilder.list();
    }

    /**
     * tabIds becomes a SQL IN list; with limit 3 and hot rows sorted 5, 1, 9, 2, the result holds
     * the rows with sort 1, 2 and 5 in that order.
     */
    public static List<ThemeMakeupCategory> listHotByTabIds(final int limit, final Object... tabIds) {
        final QueryBuilder<ThemeMakeupCategory> queryBuilder = createQueryBuilder();
        applyArFilter(queryBuilder, false)
                .where(ThemeMakeupCategoryDao.Properties.IsMakeupCenterHot.eq(true))
                .where(ThemeMakeupCategoryDao.Properties.TabId.in(tabIds))
                .orderAsc(ThemeMakeupCategoryDao.Properties.MakeupCenterHotSort)
                .limit(limit);
        return queryBuilder.list();
    }

    private static QueryBuilder<ThemeMakeupCategory> applyArFilter(final QueryBuilder<ThemeMakeupCategory> queryBuilder,
            final boolean isFromAr) {
        // With isFromAr true, only rows flagged true match; with false, rows whose flag is false
        // or NULL match, so a category saved without the flag counts as non-AR. The OR pair is
        // joined to the builder's other conditions with AND.
        final WhereCondition condition = ThemeMakeupCategoryDao.Properties.IsArCategory.eq(isFromAr);
        if (isFromAr) {
            queryBuilder.where(condition);
        } else {
            queryBuilder.whereOr(condition, ThemeMakeupCategoryDao.Properties.IsArCategory.isNull());
        }

        return queryBuilder;
    }

    public static synchronized void deleteNonArCategories() {
        // The rows are deleted in SQL without detaching entities, so ThemeMakeupCategory objects
        // already held in the DAO session's cache stay there after their rows are gone.
        applyArFilter(createQueryBuilder(), false)
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public static synchronized void updateCategory(final ThemeMakeupCategory category) {
        DaoManager.getThemeMakeupCategoryDao().update(category);
    }

    public static synchronized void updateCategories(final Iterable<ThemeMakeupCategory> categories) {
        DaoManager.getThemeMakeupCategoryDao().updateInTx(categories);
    }

    public static synchronized void saveCategories(final List<ThemeMakeupCategory> categories) {
        // Inserts the rows in one transaction, replacing any row with the same primary key.
        DaoManager.getThemeMakeupCategoryDao().insertOrReplaceInTx(categories);
    }

    public static synchronized void deleteArCategories() {
        applyArFilter(createQueryBuilder(), true)
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public static List<ThemeMakeupCategory> listByThemeSort() {
        final QueryBuilder<ThemeMakeupCategory> queryBuilder = createQueryBuilder();
        applyArFilter(queryBuilder, false)
                .orderAsc(ThemeMakeupCategoryDao.Properties.ThemeMakeupSort);

        return queryBuilder.list();
    }

    /**
     * 获得已下载的非推荐分类，按最近下载时间排序
     */
    public static List<ThemeMakeupCategory> listDownloaded() {
        final QueryBuilder<ThemeMakeupCategory> queryBuilder = createQueryBuilder();
        // The two conditions passed together are combined with AND, and the non-AR OR group is
        // added to them; the newest DownloadTime comes first.
        queryBuilder.where(ThemeMakeupCategoryDao.Properties.IsRecommend.eq(false),
                ThemeMakeupCategoryDao.Properties.IsDownloaded.eq(true));
        applyArFilter(queryBuilder, false);
        queryBuilder.orderDesc(ThemeMakeupCategoryDao.Properties.DownloadTime);

        return queryBuilder.list();
    }

    /**
     * 获得已推荐的分类，按主题排序字段升序的顺序
     */
    public static List<ThemeMakeupCategory> listRecommended() {
        final QueryBuilder<ThemeMakeupCategory> queryBuilder = createQueryBuilder();
        applyArFilter(queryBuilder, false).where(ThemeMakeupCategoryDao.Properties.IsRecommend.eq(true));
        // Every row here already has IsRecommend true, so the effective order comes from
        // ThemeMakeupSort ascending.
        queryBuilder.orderDesc(ThemeMakeupCategoryDao.Properties.IsRecommend)
                .orderAsc(ThemeMakeupCategoryDao.Properties.ThemeMakeupSort);

        return queryBuilder.list();
    }

    private static QueryBuilder<ThemeMakeupCategory> createQueryBuilder() {
        return DaoManager.getThemeMakeupCategoryDao().queryBuilder();
    }
}
