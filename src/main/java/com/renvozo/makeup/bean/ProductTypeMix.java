/*
 * Link row joining one Product to one ProductType by their ids. It resolves either side lazily
 * through the attached DAO session. Each to-one getter caches the loaded entity together with the
 * key it was loaded for, and reloads whenever the id field has since changed. The setters keep the
 * entity, its id and the cached key in step, so a later get does not hit the database.
 */
package com.renvozo.makeup.bean;

import com.renvozo.makeup.bean.dao.DaoSession;
import com.renvozo.makeup.bean.dao.ProductDao;
import com.renvozo.makeup.bean.dao.ProductTypeDao;
import com.renvozo.makeup.bean.dao.ProductTypeMixDao;

import org.greenrobot.greendao.DaoException;

public class ProductTypeMix {

    private transient ProductTypeMixDao mixDao;
    private transient DaoSession daoSession;
    private Long id;
    private Long productId;
    private Long productTypeId;

    /**
     * Key the cached product was loaded for. A mismatch with productId forces a reload on the next
     * getProduct.
     */
    private transient Long productKey;
    private Product product;
    /**
     * Key the cached productType was loaded for, compared with productTypeId in the same way.
     */
    private transient Long productTypeKey;
    private ProductType productType;

    public ProductTypeMix() {
    }

    public ProductTypeMix(Long id, Long productId, Long productTypeId) {
        this.id = id;
        this.productId = productId;
        this.productTypeId = productTypeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(Long productTypeId) {
        this.productTypeId = productTypeId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public ProductType getProductType() {
        Long __key = this.productTypeId;
        // Reloads when nothing is cached yet or the id was changed through setProductTypeId. For
        // example, changing productTypeId from 3 to 5 makes the next call load type 5.
        if (productTypeKey == null || !productTypeKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductTypeDao targetDao = daoSession.getProductTypeDao();
            // load can return null when no row has this key, and that null is cached under the key
            // like any other result.
            ProductType productTypeNew = targetDao.load(__key);
            synchronized (this) {
                productType = productTypeNew;
                productTypeKey = __key;
            }
        }
        return productType;
    }

    public void setProductType(ProductType productType) {
        synchronized (this) {
            this.productType = productType;
            // Clearing the entity also clears the foreign key. The key cache is set too, so the
            // next get returns this entity without querying.
            productTypeId = productType == null ? null : productType.getId();
            productTypeKey = productTypeId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Product getProduct() {
        Long __key = this.productId;
        // Same reload rule as getProductType, keyed on productId.
        if (productKey == null || !productKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductDao targetDao = daoSession.getProductDao();
            Product productNew = targetDao.load(__key);
            synchronized (this) {
                product = productNew;
                productKey = __key;
            }
        }
        return product;
    }

    public void setProduct(Product product) {
        synchronized (this) {
            this.product = product;
            // Passing null clears productId and the cached key together.
            productId = product == null ? null : product.getId();
            productKey = productId;
        }
    }

    /**
     * Must be called before either getter needs to load. Otherwise a DaoException is thrown.
     */
    public void attachDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        mixDao = daoSession != null ? daoSession.getProductTypeMixDao() : null;
    }
}
