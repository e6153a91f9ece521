/*
 * Static access to ShadeBean rows, looked up by color id or by pid. Every write goes through the
 * private lock object, which keeps a replace (delete then insert) from interleaving with updates.
 * Most pid-based reads return only rows whose state is "1".
 */
package com.renvozo.makeup.bean.dao;

import android.text.TextUtils;

import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.ShadeBean;
import com.renvozo.makeup.bean.dao.ShadeBeanDao;

import java.util.List;

public class ShadeBeanRepository {
    /**
     * Guards writes only. The finder methods query without it.
     */
    private final static Object lock = new Object();

    /**
     * Returns the first row with this color id. An empty or null id returns null without querying.
     */
    public static ShadeBean findByColorId(String colorId) {
        ShadeBean shadeBean = null;
        if (!TextUtils.isEmpty(colorId)) {
            List<ShadeBean> shadeBeans = DaoManager.getShadeBeanDao().queryBuilder()
                    .where(ShadeBeanDao.Properties.Color_id.eq(colorId)).list();
            if (shadeBeans != null && shadeBeans.size() > 0) {
                shadeBean = shadeBeans.get(0);
            }
        }
        return shadeBean;
    }

    public static List<ShadeBean> resetStates(String pid, int state) {
        List<ShadeBean> shadeBeans = null;
        if (!TextUtils.isEmpty(pid)) {
            synchronized (lock) {
                // Only rows with state "1" are found, so this sets those rows to 0 and returns
                // them. A null or empty pid returns null.
                shadeBeans = findByPid(pid);
                for (ShadeBean shadeBean : shadeBeans) {
                    shadeBean.setState(0);
                }
                DaoManager.getShadeBeanDao().updateInTx(shadeBeans);
            }
        }
        return shadeBeans;
    }

    public static void update(ShadeBean shadeBeans) {
        if (shadeBeans != null) {
            synchronized (lock) {
                DaoManager.getShadeBeanDao().update(shadeBeans);
            }
        }
    }

    public static void replaceByPid(String pid, List<ShadeBean> shadeBeans) {
        synchronized (lock) {
            // All rows for the pid are removed first, whatever their state. The list is then
            // upserted in one transaction, all under the lock.
            deleteByPid(pid);
            DaoManager.getShadeBeanDao().insertOrReplaceInTx(shadeBeans);
        }
    }

    public static List<ShadeBean> findByPid(String pid) {
        // A null or empty pid returns null rather than an empty list, so callers must check before
        // iterating.
        return TextUtils.isEmpty(pid) ? null : DaoManager.getShadeBeanDao().queryBuilder()
                .where(ShadeBeanDao.Properties.Pid.eq(pid),
                        ShadeBeanDao.Properties.State.eq("1")).list();
    }

    public static void deleteByPid(String pid) {
        // Bulk delete in SQL that leaves already loaded entities in the session's identity scope,
        // so cached objects for this pid can still be returned afterwards.
        DaoManager.getShadeBeanDao().queryBuilder()
                .where(ShadeBeanDao.Properties.Pid.eq(pid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
