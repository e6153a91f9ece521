package com.renvozo.business.ads.core.data.bean;

/**
 * greenDAO entity of the local ad database (BusinessDB.db). The ad data (JSON of AdsInfoBean) of one ad idea, kept until cache_expires.
 */
public class AdDataDB {
    private String mainKey;
    private String adIdeaId;
    private long cacheExpires;
    private String adData;
    private int videoDuration;

    public AdDataDB() {
    }

    public AdDataDB(String mainKey, String adIdeaId, long cacheExpires, String adData, int videoDuration) {
        this.mainKey = mainKey;
        this.adIdeaId = adIdeaId;
        this.cacheExpires = cacheExpires;
        this.adData = adData;
        this.videoDuration = videoDuration;
    }

    /**
     * @return a copy of the entity: what is stored is not the caller's object
     */
    public static AdDataDB copy(AdDataDB other) {
        return new AdDataDB(other.mainKey, other.adIdeaId, other.cacheExpires, other.adData, other.videoDuration);
    }

    public String getMainKey() {
        return mainKey;
    }

    public void setMainKey(String mainKey) {
        this.mainKey = mainKey;
    }

    public String getAdIdeaId() {
        return adIdeaId;
    }

    public void setAdIdeaId(String adIdeaId) {
        this.adIdeaId = adIdeaId;
    }

    public long getCacheExpires() {
        return cacheExpires;
    }

    public void setCacheExpires(long cacheExpires) {
        this.cacheExpires = cacheExpires;
    }

    public String getAdData() {
        return adData;
    }

    public void setAdData(String adData) {
        this.adData = adData;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Entities are the same row when their main keys are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return mainKey != null && mainKey.equals(((AdDataDB) o).mainKey);
    }

    @Override
    public int hashCode() {
        return mainKey != null ? mainKey.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AdDataDB{" + "mainKey=" + mainKey + ", " + "adIdeaId=" + adIdeaId + ", " + "cacheExpires=" + cacheExpires + ", " + "adData=" + adData + ", " + "videoDuration=" + videoDuration + '}';
    }
}
