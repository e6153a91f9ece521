package com.renvozo.makeup.bean;

import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;

import java.util.List;

/**
 * A theme makeup category, stored by categoryId. The makeup list, download state, progress, finish
 * animation state and the look of its tab (text or icon) live only in memory.
 */
public class ThemeMakeupCategory extends BaseBean {

    /** How the category tab is drawn: its name, or its icon. */
    public enum ViewType {
        TEXT, ICON
    }

    private long categoryId;
    private String name;
    private String description;
    private String thumbnail;
    private String cover;
    private String logo;
    private boolean isRecommend;
    private boolean isNew;
    private boolean isUpdate;
    private boolean isDownloaded;
    private long downloadTime;
    private boolean isArCategory;
    private int tabId;
    private boolean isMakeupCenterHot;
    private int makeupCenterHotSort;
    private int makeupCenterSort;
    private int themeMakeupSort;
    private long insertOrder;

    /** Null until set: a category read from the database has no list yet. */
    private List<ThemeMakeupConcrete> concreteList;
    private MaterialDownloadStatus downloadStatus = MaterialDownloadStatus.INIT;
    private int progress;
    private int finishAnimState;
    private ViewType viewType = ViewType.TEXT;
    private int iconRes;
    private int transparentIconRes;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public boolean getIsArCategory() {
        return isArCategory;
    }

    public void setIsArCategory(boolean isArCategory) {
        this.isArCategory = isArCategory;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public boolean getIsMakeupCenterHot() {
        return isMakeupCenterHot;
    }

    public void setIsMakeupCenterHot(boolean isMakeupCenterHot) {
        this.isMakeupCenterHot = isMakeupCenterHot;
    }

    public int getMakeupCenterHotSort() {
        return makeupCenterHotSort;
    }

    public void setMakeupCenterHotSort(int makeupCenterHotSort) {
        this.makeupCenterHotSort = makeupCenterHotSort;
    }

    public int getMakeupCenterSort() {
        return makeupCenterSort;
    }

    public void setMakeupCenterSort(int makeupCenterSort) {
        this.makeupCenterSort = makeupCenterSort;
    }

    public int getThemeMakeupSort() {
        return themeMakeupSort;
    }

    public void setThemeMakeupSort(int themeMakeupSort) {
        this.themeMakeupSort = themeMakeupSort;
    }

    public long getInsertOrder() {
        return insertOrder;
    }

    public void setInsertOrder(long insertOrder) {
        this.insertOrder = insertOrder;
    }

    public List<ThemeMakeupConcrete> getConcreteList() {
        return concreteList;
    }

    public void setConcreteList(List<ThemeMakeupConcrete> concreteList) {
        this.concreteList = concreteList;
    }

    public MaterialDownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(MaterialDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getFinishAnimState() {
        return finishAnimState;
    }

    public void setFinishAnimState(int finishAnimState) {
        this.finishAnimState = finishAnimState;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getTransparentIconRes() {
        return transparentIconRes;
    }

    public void setTransparentIconRes(int transparentIconRes) {
        this.transparentIconRes = transparentIconRes;
    }
}
