/*
 * Stores one configuration row of a theme makeup look as a greenDAO entity, pointing at one
 * ThemeMakeupMaterial through partMaterialId. Columns are held as boxed types, most getters unbox
 * them, and each of those unboxed columns has setter overloads for the primitive and the boxed
 * value. getThemeMakeupMaterial loads the material lazily and reloads it whenever partMaterialId
 * no longer matches the key it last resolved. setThemeMakeupMaterial updates the object, the key
 * and the resolved key together under the instance lock. Relation loads and delete, update and
 * refresh need a DaoSession set through __setDaoSession.
 */
package com.renvozo.makeup.bean;

import com.renvozo.makeup.bean.dao.DaoSession;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteConfigDao;
import com.renvozo.makeup.bean.dao.ThemeMakeupMaterialDao;

import org.greenrobot.greendao.DaoException;

public class ThemeMakeupConcreteConfig extends BaseBean {

    /**
     * Only the configId and concreteId getters return their field as stored; the other getters
     * unbox and cannot return null.
     */
    private Long configId;
    private Long partMaterialId;
    private Integer filter;
    private Integer realFilter;
    private Boolean supportReal;
    private Integer mouthType;
    private Boolean removeEyebrow;
    private String concreteId;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient ThemeMakeupConcreteConfigDao myDao;

    private ThemeMakeupMaterial themeMakeupMaterial;
    private transient Long themeMakeupMaterial__resolvedKey;

    public ThemeMakeupConcreteConfig() {
    }

    public ThemeMakeupConcreteConfig(Long configId, Long partMaterialId, Integer filter, Integer realFilter, Boolean supportReal, Integer mouthType, Boolean removeEyebrow, String concreteId) {
        this.configId = configId;
        this.partMaterialId = partMaterialId;
        this.filter = filter;
        this.realFilter = realFilter;
        this.supportReal = supportReal;
        this.mouthType = mouthType;
        this.removeEyebrow = removeEyebrow;
        this.concreteId = concreteId;
    }

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    /**
     * Not-null value.
     */
    public long getPartMaterialId() {
        // Unboxes the Long, so calling this while partMaterialId is null, for example after
        // setThemeMakeupMaterial(null), throws NullPointerException. The same holds for getFilter,
        // getRealFilter, getSupportReal, getMouthType and getRemoveEyebrow.
        return partMaterialId;
    }

    public void setPartMaterialId(long partMaterialId) {
        this.partMaterialId = partMaterialId;
    }

    /**
     * Neither partMaterialId setter touches the cached material; the next getThemeMakeupMaterial
     * call sees that the key has changed and reloads.
     */
    public void setPartMaterialId(Long partMaterialId) {
        this.partMaterialId = partMaterialId;
    }

    /**
     * Not-null value.
     */
    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setFilter(Integer filter) {
        this.filter = filter;
    }

    /**
     * Not-null value.
     */
    public int getRealFilter() {
        return realFilter;
    }

    public void setRealFilter(int realFilter) {
        this.realFilter = realFilter;
    }

    public void setRealFilter(Integer realFilter) {
        this.realFilter = realFilter;
    }

    /**
     * Not-null value.
     */
    public boolean getSupportReal() {
        return supportReal;
    }

    public void setSupportReal(boolean supportReal) {
        this.supportReal = supportReal;
    }

    public void setSupportReal(Boolean supportReal) {
        this.supportReal = supportReal;
    }

    /**
     * Not-null value.
     */
    public int getMouthType() {
        return mouthType;
    }

    public void setMouthType(int mouthType) {
        this.mouthType = mouthType;
    }

    public void setMouthType(Integer mouthType) {
        this.mouthType = mouthType;
    }

    /**
     * Not-null value.
     */
    public boolean getRemoveEyebrow() {
        return removeEyebrow;
    }

    public void setRemoveEyebrow(boolean removeEyebrow) {
        this.removeEyebrow = removeEyebrow;
    }

    public void setRemoveEyebrow(Boolean removeEyebrow) {
        this.removeEyebrow = removeEyebrow;
    }

    public String getConcreteId() {
        return concreteId;
    }

    public void setConcreteId(String concreteId) {
        this.concreteId = concreteId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public ThemeMakeupMaterial getThemeMakeupMaterial() {
        // The key is read once so the comparison, the load and the stored resolved key all use the
        // same value. Example: with a resolved key of 5 and partMaterialId now 7, the material
        // with id 7 is loaded and 7 is recorded; a second call with key 7 returns the cached
        // object.
        Long __key = this.partMaterialId;
        // A null resolved key always forces a load, so a null partMaterialId is looked up again on
        // every call rather than cached.
        if (themeMakeupMaterial__resolvedKey == null || !themeMakeupMaterial__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ThemeMakeupMaterialDao targetDao = daoSession.getThemeMakeupMaterialDao();
            ThemeMakeupMaterial themeMakeupMaterialNew = targetDao.load(__key);
            // The object and its resolved key are written together under the lock, so another
            // synchronized writer never sees one updated without the other.
            synchronized (this) {
                themeMakeupMaterial = themeMakeupMaterialNew;
                themeMakeupMaterial__resolvedKey = __key;
            }
        }
        return themeMakeupMaterial;
    }

    public void setThemeMakeupMaterial(ThemeMakeupMaterial themeMakeupMaterial) {
        synchronized (this) {
            this.themeMakeupMaterial = themeMakeupMaterial;
            // The material's primitive materialId is boxed into the key; a null material clears
            // both the key and the resolved key.
            partMaterialId = themeMakeupMaterial == null ? null : themeMakeupMaterial.getMaterialId();
            themeMakeupMaterial__resolvedKey = partMaterialId;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    // KEEP METHODS END

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches both the session and the DAO.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getThemeMakeupConcreteConfigDao() : null;
    }
}
