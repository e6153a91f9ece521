/*
 * Keeps the theme makeup weight table as one set: listAll reads every row, and replaceAll deletes
 * all rows, then inserts the new list in one transaction, under the class lock.
 */
package com.renvozo.makeup.bean.dao;

import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.ThemeMakeupWeight;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ThemeMakeupWeightQuery {

    public static List<ThemeMakeupWeight> listAll() {
        return createQueryBuilder().list();
    }

    public static synchronized void replaceAll(final List<ThemeMakeupWeight> weightList) {
        DaoManager.getThemeMakeupWeightDao().deleteAll();
        DaoManager.getThemeMakeupWeightDao().insertInTx(weightList);
    }

    private static QueryBuilder<ThemeMakeupWeight> createQueryBuilder() {
        return DaoManager.getThemeMakeupWeightDao().queryBuilder();
    }

}
