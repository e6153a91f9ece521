/*
 * Plain data holder for one makeup material: download URL, thumbnail, title, color, version
 * bounds, download status, flags, a configuration path and materialId as its identifier. Unlike
 * the entities around it, it keeps no DaoSession and has no relation or persistence methods, so it
 * can be used without being attached. ThemeMakeupConcreteConfig loads it by key and copies
 * materialId into its own partMaterialId. The isClearNewSign and progress fields sit outside the
 * constructor and change only through their setters.
 */
package com.renvozo.makeup.bean;

public class ThemeMakeupMaterial extends BaseBean {

    /**
     * Not a constructor parameter, so it starts false. Its accessors are isClearNewSign and
     * setClearNewSign, not the getIsX and setIsX pairs the other flags use.
     */
    private boolean isClearNewSign;
    /**
     * A primitive long, so it is 0 until set; setThemeMakeupMaterial in the config entity copies
     * this value into partMaterialId.
     */
    private long materialId;
    private int partPosition;
    private int nativePosition;
    private String title;
    private String color;
    private String downUrl;
    private int updateVersion;
    private boolean needShow;
    private boolean isRecommend;
    private String minVersion;
    private String maxVersion;
    private int downloadStatus;
    private boolean isNew;
    private boolean isLocal;
    /**
     * Download progress, not a constructor parameter, so it starts at 0 and changes only through
     * setProgress.
     */
    private int progress;
    private long insertOrder;
    private String thumbnail;

    private String configPath;

    private String staticsId;

    public ThemeMakeupMaterial() {
    }

    /**
     * Sets every field except isClearNewSign and progress, which keep their defaults of false and
     * 0.
     */
    public ThemeMakeupMaterial(long materialId, int partPosition, int nativePosition, String title, String color, String downUrl, int updateVersion,
                               boolean needShow, boolean isRecommend, String minVersion, String maxVersion, int downloadStatus, boolean isNew,
                               boolean isLocal, long insertOrder, String thumbnail, String configPath, String staticsId) {
        this.materialId = materialId;
        this.partPosition = partPosition;
        this.nativePosition = nativePosition;
        this.title = title;
        this.color = color;
        this.downUrl = downUrl;
        this.updateVersion = updateVersion;
        this.needShow = needShow;
        this.isRecommend = isRecommend;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.downloadStatus = downloadStatus;
        this.isNew = isNew;
        this.isLocal = isLocal;
        this.insertOrder = insertOrder;
        this.thumbnail = thumbnail;
        this.configPath = configPath;
        this.staticsId = staticsId;
    }

    public long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    public int getNativePosition() {
        return nativePosition;
    }

    public void setNativePosition(int nativePosition) {
        this.nativePosition = nativePosition;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(int updateVersion) {
        this.updateVersion = updateVersion;
    }

    public boolean getNeedShow() {
        return needShow;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    public boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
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

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public long getInsertOrder() {
        return insertOrder;
    }

    public void setInsertOrder(long insertOrder) {
        this.insertOrder = insertOrder;
    }

    public int getPartPosition() {
        return partPosition;
    }

    public void setPartPosition(int partPosition) {
        this.partPosition = partPosition;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public boolean isClearNewSign() {
        return isClearNewSign;
    }

    public void setClearNewSign(boolean clearNewSign) {
        isClearNewSign = clearNewSign;
    }

    public String getStaticsId() {
        return staticsId;
    }

    public void setStaticsId(String staticsId) {
        this.staticsId = staticsId;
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

}
