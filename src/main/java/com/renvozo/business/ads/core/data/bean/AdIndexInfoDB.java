package com.renvozo.business.ads.core.data.bean;

/**
 * greenDAO entity of the local ad database (BusinessDB.db). Index entry of one ad idea of a position and day: its show times and tracking links.
 */
public class AdIndexInfoDB {
    private String mainKey;
    private String date;
    private int positionId;
    private String adId;
    private String adIdeaId;
    private String adNetworkId;
    private int adSaleType;
    private int isDailyAd;
    private String showTime;
    private String trackingUrl;
    private String clickTrackingUrl;

    public AdIndexInfoDB() {
    }

    public AdIndexInfoDB(String mainKey, String date, int positionId, String adId, String adIdeaId, String adNetworkId, int adSaleType, int isDailyAd, String showTime, String trackingUrl, String clickTrackingUrl) {
        this.mainKey = mainKey;
        this.date = date;
        this.positionId = positionId;
        this.adId = adId;
        this.adIdeaId = adIdeaId;
        this.adNetworkId = adNetworkId;
        this.adSaleType = adSaleType;
        this.isDailyAd = isDailyAd;
        this.showTime = showTime;
        this.trackingUrl = trackingUrl;
        this.clickTrackingUrl = clickTrackingUrl;
    }

    /**
     * @return a copy of the entity: what is stored is not the caller's object
     */
    public static AdIndexInfoDB copy(AdIndexInfoDB other) {
        return new AdIndexInfoDB(other.mainKey, other.date, other.positionId, other.adId, other.adIdeaId, other.adNetworkId, other.adSaleType, other.isDailyAd, other.showTime, other.trackingUrl, other.clickTrackingUrl);
    }

    public String getMainKey() {
        return mainKey;
    }

    public void setMainKey(String mainKey) {
        this.mainKey = mainKey;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdIdeaId() {
        return adIdeaId;
    }

    public void setAdIdeaId(String adIdeaId) {
        this.adIdeaId = adIdeaId;
    }

    public String getAdNetworkId() {
        return adNetworkId;
    }

    public void setAdNetworkId(String adNetworkId) {
        this.adNetworkId = adNetworkId;
    }

    public int getAdSaleType() {
        return adSaleType;
    }

    public void setAdSaleType(int adSaleType) {
        this.adSaleType = adSaleType;
    }

    public int getIsDailyAd() {
        return isDailyAd;
    }

    public void setIsDailyAd(int isDailyAd) {
        this.isDailyAd = isDailyAd;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    public void setClickTrackingUrl(String clickTrackingUrl) {
        this.clickTrackingUrl = clickTrackingUrl;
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
        return mainKey != null && mainKey.equals(((AdIndexInfoDB) o).mainKey);
    }

    @Override
    public int hashCode() {
        return mainKey != null ? mainKey.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AdIndexInfoDB{" + "mainKey=" + mainKey + ", " + "date=" + date + ", " + "positionId=" + positionId + ", " + "adId=" + adId + ", " + "adIdeaId=" + adIdeaId + ", " + "adNetworkId=" + adNetworkId + ", " + "adSaleType=" + adSaleType + ", " + "isDailyAd=" + isDailyAd + ", " + "showTime=" + showTime + ", " + "trackingUrl=" + trackingUrl + ", " + "clickTrackingUrl=" + clickTrackingUrl + '}';
    }
}
