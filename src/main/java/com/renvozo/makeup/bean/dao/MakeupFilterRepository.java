/*
 * Static access to stored MakeupFilter rows through the shared DAO. It finds a filter by its
 * filter id, lists all filters in insert order, and updates or upserts filters. The write methods
 * are synchronized on the class.
 */
package com.renvozo.makeup.bean.dao;

import android.text.TextUtils;

import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.bean.dao.MakeupFilterDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MakeupFilterRepository {

    public static MakeupFilter findByFilterId(String filterId) {
        MakeupFilter makeupFilter = null;
        // A null or empty id skips the query and returns null.
        if (!TextUtils.isEmpty(filterId)) {
            List<MakeupFilter> makeupFilters = queryBuilder()
                    .where(MakeupFilterDao.Properties.FilterId.eq(filterId)).list();
            if (makeupFilters != null && !makeupFilters.isEmpty()) {
                // When several rows share the id, the first one returned by the query wins.
                makeupFilter = makeupFilters.get(0);
            }
        }
        return makeupFilter;
    }

    public static List<MakeupFilter> getAll() {
        QueryBuilder<MakeupFilter> queryBuilder = queryBuilder();
        // Sorted ascending by InsertOrder, so callers get filters in the order they were stored.
        queryBuilder.orderAsc(MakeupFilterDao.Properties.InsertOrder);
        return queryBuilder.list();
    }

    public static synchronized void update(MakeupFilter filter) {
        DaoManager.getMakeupFilterDao().update(filter);
    }

    public static synchronized void insertOrReplace(List<MakeupFilter> filters) {
        // Runs as one transaction. Rows whose key already exists are replaced.
        DaoManager.getMakeupFilterDao().insertOrReplaceInTx(filters);
    }

    private static QueryBuilder<MakeupFilter> queryBuilder() {
        return DaoManager.getMakeupFilterDao().queryBuilder();
    }
}
