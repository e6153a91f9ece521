/*
 * Static access to NativeOnlineBean rows, keyed in practice by category id. saveOrUpdate decides
 * whether to insert a downloaded bean or keep the stored one, and it resets the stored download
 * status when the content hash differs. Write methods are synchronized on the class, and the
 * nested calls re-enter the same lock.
 */
package com.renvozo.makeup.bean.dao;

import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.NativeOnlineBean;
import com.renvozo.makeup.bean.dao.NativeOnlineBeanDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class NativeOnlineBeanRepository {
    public static NativeOnlineBean findByCategoryId(int categoryId) {
        NativeOnlineBean nativeOnlineBean = null;
        List<NativeOnlineBean> nativeOnlineBeans = queryBuilder()
                .where(NativeOnlineBeanDao.Properties.Category_id.eq(categoryId)).list();
        // The first matching row is returned; null is returned when there are none.
        if (nativeOnlineBeans != null && nativeOnlineBeans.size() > 0) {
            nativeOnlineBean = nativeOnlineBeans.get(0);
        }
        return nativeOnlineBean;
    }

    public static synchronized NativeOnlineBean saveOrUpdate(int categoryId, NativeOnlineBean nativeOnlineBean) {
        NativeOnlineBean nativeOnlineBeanTemp;
        // A null bean skips all work and null is returned.
        if (nativeOnlineBean != null) {
            nativeOnlineBeanTemp = findByCategoryId(categoryId);
            if (nativeOnlineBeanTemp == null) {
                // Nothing stored yet: the passed bean is inserted and returned.
                insert(nativeOnlineBean);
            } else {
                // The stored md5 must be non-null here. Whether or not the hashes match, the
                // stored row is returned and the passed bean is not written.
                if (nativeOnlineBeanTemp.getMd5().equals(nativeOnlineBean.getMd5())) {
                    nativeOnlineBean = nativeOnlineBeanTemp;
                } else {
                    // A differing hash with status 1 resets the stored status to 0, so the
                    // category is seen as not downloaded for the new content.
                    if (nativeOnlineBeanTemp.getDownStatus() == 1) {
                        setDownStatus(categoryId, 0);
                    }
                    nativeOnlineBean = nativeOnlineBeanTemp;
                }
            }
        }
        return nativeOnlineBean;
    }

    public static synchronized void deleteAll() {
        DaoManager.getNativeOnlineBeanDao().deleteAll();
    }

    public static synchronized void setDownStatus(int categoryId, int downStatus) {
        // Reloads by category, so a missing row makes this a no-op.
        NativeOnlineBean nativeOnlineBean = findByCategoryId(categoryId);
        if (nativeOnlineBean != null) {
            nativeOnlineBean.setDownStatus(downStatus);
            DaoManager.getNativeOnlineBeanDao().update(nativeOnlineBean);
        }
    }

    public static synchronized void insert(NativeOnlineBean nativeOnlineBean) {
        DaoManager.getNativeOnlineBeanDao().insert(nativeOnlineBean);
    }

    private static QueryBuilder<NativeOnlineBean> queryBuilder() {
        return DaoManager.getNativeOnlineBeanDao().queryBuilder();
    }
}
