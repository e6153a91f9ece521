/*
 * Persisted product type that holds only a numeric id and lazily loads its list of ProductTypeMix
 * link rows. The DAO session must be attached, through attachDaoSession, before getMixes is first
 * called. After that, the list is cached on the instance.
 */
package com.renvozo.makeup.bean;

import com.renvozo.makeup.bean.dao.DaoSession;
import com.renvozo.makeup.bean.dao.ProductTypeDao;
import com.renvozo.makeup.bean.dao.ProductTypeMixDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class ProductType {

    /**
     * Transient, so these session references are not stored as columns; they are set only by
     * attachDaoSession.
     */
    private transient ProductTypeDao productTypeDao;
    private transient DaoSession daoSession;
    private long id;
    private List<ProductTypeMix> mixes;

    public ProductType() {
    }

    public ProductType(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * A null session clears both references, after which an uncached getMixes throws DaoException.
     */
    public void attachDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        productTypeDao = daoSession != null ? daoSession.getProductTypeDao() : null;
    }

    /**
     * To-many relationship, resolved on first access.
     */
    public List<ProductTypeMix> getMixes() {
        // The query runs outside the lock, and only the first result is stored. Two threads may
        // both query, but the loser's list is discarded, so callers always see one list object.
        if (mixes == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductTypeMixDao targetDao = daoSession.getProductTypeMixDao();
            // Loads the link rows whose type column equals this id, for example every mix with
            // type id 3 when id is 3.
            List<ProductTypeMix> mixesNew = targetDao._queryProductType_ProductTypeMixList(id);
            synchronized (this) {
                if (mixes == null) {
                    mixes = mixesNew;
                }
            }
        }
        return mixes;
    }
}
