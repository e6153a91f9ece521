/*
 * Holds one theme makeup look as a greenDAO entity: its scalar attributes, a lazily loaded list of
 * ThemeMakeupConcreteConfig rows selected by makeupId, and active-record delete, update and
 * refresh calls. The framework attaches a DaoSession through __setDaoSession, and every relation
 * load and persistence call after that goes through it. While the entity is detached, those calls
 * throw DaoException. getAlphaForRealTimeMakeup combines the optional per-user real-time alpha
 * with the default one, so callers never handle the null case themselves.
 */
package com.renvozo.makeup.bean;

import com.renvozo.makeup.bean.dao.DaoSession;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteConfigDao;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class ThemeMakeupConcrete extends BaseBean {

    /**
     * Key passed to the config DAO query when the config list is loaded, so changing it after the
     * list has been cached does not reload the list until resetThemeMakeupConcreteConfigList is
     * called.
     */
    private String makeupId;
    private String name;
    private String thumbnail;
    private boolean isRecommend;
    private long categoryId;
    private int downloadStatus;
    private boolean isFavorite;
    private boolean isNew;
    private long favoriteTime;
    private long insertOrder;
    private int sort;
    private String minVersion;
    private String maxVersion;
    private int updateVersion;
    private boolean deleteFlag;
    private boolean isSupportReal;
    private boolean isTimeLimit;
    private boolean isAR;
    private boolean isHalfFace;
    private boolean isFromArCategory;
    /**
     * beautySkin through nose are boxed Integers, so each may be null, unlike the primitive int
     * fields, which default to 0.
     */
    private Integer beautySkin;
    private Integer faceLift;
    private Integer bigEyes;
    private Integer chin;
    private Integer nose;
    private boolean hasMusic;
    private String tips;
    private int manyFace;
    private String popPic;
    /**
     * Kept separate from the two real-time alpha values and not consulted by
     * getAlphaForRealTimeMakeup.
     */
    private int makeupAlpha;
    /**
     * Default real-time alpha, returned by getAlphaForRealTimeMakeup whenever userRealTimeAlpha is
     * null.
     */
    private int realTimeAlpha;
    private String cover;
    /**
     * Optional override where null means no user value, which is why it is an Integer rather than
     * an int.
     */
    private Integer userRealTimeAlpha;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient ThemeMakeupConcreteDao myDao;

    /**
     * Cache for the to-many relation: null means not yet loaded or reset, and
     * getThemeMakeupConcreteConfigList fills it on the next call.
     */
    private List<ThemeMakeupConcreteConfig> themeMakeupConcreteConfigList;
    /**
     * Download progress, set only through setProgress; neither constructor takes it, so a fresh
     * instance starts at 0.
     */
    private int progress;

    public ThemeMakeupConcrete() {
    }

    /**
     * Copies every column value but leaves daoSession, myDao, the config list cache and progress
     * at their defaults, so the entity stays detached until __setDaoSession is called.
     */
    public ThemeMakeupConcrete(String makeupId, String name, String thumbnail, boolean isRecommend, long categoryId, int downloadStatus, boolean isFavorite, boolean isNew, long favoriteTime, long insertOrder, int sort, String minVersion, String maxVersion, int updateVersion, boolean deleteFlag, boolean isSupportReal, boolean isTimeLimit, boolean isAR, boolean isHalfFace, boolean isFromArCategory, Integer beautySkin, Integer faceLift, Integer bigEyes, Integer chin, Integer nose, boolean hasMusic, String tips, int manyFace, String popPic, int makeupAlpha, int realTimeAlpha, String cover, Integer userRealTimeAlpha) {
        this.makeupId = makeupId;
        this.name = name;
        this.thumbnail = thumbnail;
        this.isRecommend = isRecommend;
        this.categoryId = categoryId;
        this.downloadStatus = downloadStatus;
        this.isFavorite = isFavorite;
        this.isNew = isNew;
        this.favoriteTime = favoriteTime;
        this.insertOrder = insertOrder;
        this.sort = sort;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.updateVersion = updateVersion;
        this.deleteFlag = deleteFlag;
        this.isSupportReal = isSupportReal;
        this.isTimeLimit = isTimeLimit;
        this.isAR = isAR;
        this.isHalfFace = isHalfFace;
        this.isFromArCategory = isFromArCategory;
        this.beautySkin = beautySkin;
        this.faceLift = faceLift;
        this.bigEyes = bigEyes;
        this.chin = chin;
        this.nose = nose;
        this.hasMusic = hasMusic;
        this.tips = tips;
        this.manyFace = manyFace;
        this.popPic = popPic;
        this.makeupAlpha = makeupAlpha;
        this.realTimeAlpha = realTimeAlpha;
        this.cover = cover;
        this.userRealTimeAlpha = userRealTimeAlpha;
    }

    /**
     * Uses the user's realtime alpha when one has been set, otherwise the default realtime alpha.
     *
     * @return realtime alpha
     */
    public int getAlphaForRealTimeMakeup() {
        // Read once into a local so the null check and the returned value use the same reading,
        // and the null branch is never unboxed. Example: with userRealTimeAlpha null and
        // realTimeAlpha 70 the result is 70; with userRealTimeAlpha 40 the result is 40 whatever
        // realTimeAlpha holds.
        Integer userRealTimeAlpha = getUserRealTimeAlpha();
        return userRealTimeAlpha != null ? userRealTimeAlpha : getRealTimeAlpha();
    }

    public String getMakeupId() {
        return makeupId;
    }

    public void setMakeupId(String makeupId) {
        this.makeupId = makeupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public long getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public long getInsertOrder() {
        return insertOrder;
    }

    public void setInsertOrder(long insertOrder) {
        this.insertOrder = insertOrder;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(int updateVersion) {
        this.updateVersion = updateVersion;
    }

    public boolean getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public boolean getIsSupportReal() {
        return isSupportReal;
    }

    public void setIsSupportReal(boolean isSupportReal) {
        this.isSupportReal = isSupportReal;
    }

    public boolean getIsTimeLimit() {
        return isTimeLimit;
    }

    public void setIsTimeLimit(boolean isTimeLimit) {
        this.isTimeLimit = isTimeLimit;
    }

    public boolean getIsAR() {
        return isAR;
    }

    public void setIsAR(boolean isAR) {
        this.isAR = isAR;
    }

    public boolean getIsHalfFace() {
        return isHalfFace;
    }

    public void setIsHalfFace(boolean isHalfFace) {
        this.isHalfFace = isHalfFace;
    }

    public boolean getIsFromArCategory() {
        return isFromArCategory;
    }

    public void setIsFromArCategory(boolean isFromArCategory) {
        this.isFromArCategory = isFromArCategory;
    }

    public Integer getBeautySkin() {
        return beautySkin;
    }

    public void setBeautySkin(Integer beautySkin) {
        this.beautySkin = beautySkin;
    }

    public Integer getFaceLift() {
        return faceLift;
    }

    public void setFaceLift(Integer faceLift) {
        this.faceLift = faceLift;
    }

    public Integer getBigEyes() {
        return bigEyes;
    }

    public void setBigEyes(Integer bigEyes) {
        this.bigEyes = bigEyes;
    }

    public Integer getChin() {
        return chin;
    }

    public void setChin(Integer chin) {
        this.chin = chin;
    }

    public Integer getNose() {
        return nose;
    }

    public void setNose(Integer nose) {
        this.nose = nose;
    }

    public boolean getHasMusic() {
        return hasMusic;
    }

    public void setHasMusic(boolean hasMusic) {
        this.hasMusic = hasMusic;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getManyFace() {
        return manyFace;
    }

    public void setManyFace(int manyFace) {
        this.manyFace = manyFace;
    }

    public String getPopPic() {
        return popPic;
    }

    public void setPopPic(String popPic) {
        this.popPic = popPic;
    }

    public int getMakeupAlpha() {
        return makeupAlpha;
    }

    public void setMakeupAlpha(int makeupAlpha) {
        this.makeupAlpha = makeupAlpha;
    }

    public int getRealTimeAlpha() {
        return realTimeAlpha;
    }

    public void setRealTimeAlpha(int realTimeAlpha) {
        this.realTimeAlpha = realTimeAlpha;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Integer getUserRealTimeAlpha() {
        return userRealTimeAlpha;
    }

    /**
     * Passing null clears the override, so getAlphaForRealTimeMakeup falls back to realTimeAlpha
     * again.
     */
    public void setUserRealTimeAlpha(Integer userRealTimeAlpha) {
        this.userRealTimeAlpha = userRealTimeAlpha;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ThemeMakeupConcreteConfig> getThemeMakeupConcreteConfigList() {
        // Only the first call, or the first after a reset, queries the database; later calls
        // return the cached list, so rows added elsewhere are not seen until a reset.
        if (themeMakeupConcreteConfigList == null) {
            // Checked only when a load is needed, so a detached entity whose list is already
            // cached still returns it.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ThemeMakeupConcreteConfigDao targetDao = daoSession.getThemeMakeupConcreteConfigDao();
            // The query runs outside the lock, so two threads may both query; rows are selected by
            // this entity's makeupId.
            List<ThemeMakeupConcreteConfig> themeMakeupConcreteConfigListNew = targetDao._queryThemeMakeupConcrete_ThemeMakeupConcreteConfigList(makeupId);
            synchronized (this) {
                // Re-checks inside the lock so that a list already stored by a concurrent caller
                // is kept and this thread's result is dropped, giving every caller the same list
                // instance.
                if (themeMakeupConcreteConfigList == null) {
                    themeMakeupConcreteConfigList = themeMakeupConcreteConfigListNew;
                }
            }
        }
        return themeMakeupConcreteConfigList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetThemeMakeupConcreteConfigList() {
        // Synchronized on the same monitor as the store in the getter, so a reset cannot
        // interleave with that assignment.
        themeMakeupConcreteConfigList = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // delete, update and refresh all require an attached session and hand this object to the
        // entity's own DAO.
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

    /**
     * @return download progress
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    // KEEP METHODS END

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Also resolves myDao from the session. Passing null detaches both, after which relation
        // loads and delete, update and refresh throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getThemeMakeupConcreteDao() : null;
    }
}
