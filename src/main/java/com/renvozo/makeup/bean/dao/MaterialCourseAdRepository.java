/*
 * Static access to stored MaterialCourseAd rows: clear the table, upsert a list in one
 * transaction, or read every row unordered.
 */
package com.renvozo.makeup.bean.dao;

import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.MaterialCourseAd;

import java.util.List;

public class MaterialCourseAdRepository {

    public static synchronized void deleteAll() {
        DaoManager.getMaterialCourseAdDao().deleteAll();
    }

    public static synchronized void insertOrReplace(List<MaterialCourseAd> namelys) {
            DaoManager.getMaterialCourseAdDao().insertOrReplaceInTx(namelys);
    }
    public static List<MaterialCourseAd> getAll() {
        return DaoManager.getMaterialCourseAdDao().queryBuilder().list();
    }
}
