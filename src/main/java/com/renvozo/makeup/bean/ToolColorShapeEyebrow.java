/*
 * Links an eyebrow record to a ToolColorShape as a greenDAO entity and holds ids, an intensity and
 * a previous intensity. The to-one relation is keyed by color_id, not shape_id. getToolColorShape
 * loads the target when color_id differs from the last resolved key, and setToolColorShape writes
 * the object, color_id and the resolved key together under the instance lock. Relation loads and
 * delete, update and refresh all require a DaoSession set by __setDaoSession, and they throw
 * DaoException otherwise.
 */
package com.renvozo.makeup.bean;

import com.renvozo.makeup.bean.dao.DaoSession;
import com.renvozo.makeup.bean.dao.ToolColorShapeDao;
import com.renvozo.makeup.bean.dao.ToolColorShapeEyebrowDao;

import org.greenrobot.greendao.DaoException;

public class ToolColorShapeEyebrow extends BaseBean {

    private Long shape_id;
    private Long pk_id;
    private String pid;
    /**
     * A primitive long that defaults to 0, unlike the boxed shape_id, pk_id and color_id, which
     * may be null.
     */
    private long id;
    private int intensity;
    /**
     * Stored independently of intensity; nothing in this class copies one into the other.
     */
    private int pre_intensity;
    /**
     * Foreign key that getToolColorShape resolves. Changing it through setColor_id leaves the
     * cached shape in place until the next getter call notices the mismatch and reloads.
     */
    private Long color_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ToolColorShapeEyebrowDao myDao;

    private ToolColorShape toolColorShape;
    private transient Long toolColorShape__resolvedKey;

    public ToolColorShapeEyebrow() {
    }

    public ToolColorShapeEyebrow(Long shape_id, Long pk_id, String pid, long id, int intensity, int pre_intensity, Long color_id) {
        this.shape_id = shape_id;
        this.pk_id = pk_id;
        this.pid = pid;
        this.id = id;
        this.intensity = intensity;
        this.pre_intensity = pre_intensity;
        this.color_id = color_id;
    }

    public Long getShape_id() {
        return shape_id;
    }

    public void setShape_id(Long shape_id) {
        this.shape_id = shape_id;
    }

    public Long getPk_id() {
        return pk_id;
    }

    public void setPk_id(Long pk_id) {
        this.pk_id = pk_id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getPre_intensity() {
        return pre_intensity;
    }

    public void setPre_intensity(int pre_intensity) {
        this.pre_intensity = pre_intensity;
    }

    public Long getColor_id() {
        return color_id;
    }

    public void setColor_id(Long color_id) {
        this.color_id = color_id;
    }

    /** To-one relationship, resolved on first access. */
    public ToolColorShape getToolColorShape() {
        // Example: with a resolved key of 3 and color_id changed to 9, the getter loads shape 9
        // and records 9; while color_id stays 9, later calls return the cached object. A null key
        // is never cached, since a null resolved key always forces a load.
        Long __key = this.color_id;
        if (toolColorShape__resolvedKey == null || !toolColorShape__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ToolColorShapeDao targetDao = daoSession.getToolColorShapeDao();
            ToolColorShape toolColorShapeNew = targetDao.load(__key);
            synchronized (this) {
                toolColorShape = toolColorShapeNew;
            	toolColorShape__resolvedKey = __key;
            }
        }
        return toolColorShape;
    }

    public void setToolColorShape(ToolColorShape toolColorShape) {
        synchronized (this) {
            this.toolColorShape = toolColorShape;
            // The new key comes from the target's getId, and passing null clears color_id and the
            // resolved key together.
            color_id = toolColorShape == null ? null : toolColorShape.getId();
            toolColorShape__resolvedKey = color_id;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}.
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

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches both the session and the DAO, after which relation loads and
        // delete, update and refresh throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getToolColorShapeEyebrowDao() : null;
    }
}
