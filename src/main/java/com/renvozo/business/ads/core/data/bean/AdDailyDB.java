package com.renvozo.business.ads.core.data.bean;

/**
 * greenDAO entity of the local ad database (BusinessDB.db). Marks the day on which a position showed its daily ad for the first time.
 */
public class AdDailyDB {
    private String mainKey;
    private int positionId;
    private String date;

    public AdDailyDB() {
    }

    public AdDailyDB(String mainKey, int positionId, String date) {
        this.mainKey = mainKey;
        this.positionId = positionId;
        this.date = date;
    }

    /**
     * @return a copy of the entity: what is stored is not the caller's object
     */
    public static AdDailyDB copy(AdDailyDB other) {
        return new AdDailyDB(other.mainKey, other.positionId, other.date);
    }

    public String getMainKey() {
        return mainKey;
    }

    public void setMainKey(String mainKey) {
        this.mainKey = mainKey;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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
        return mainKey != null && mainKey.equals(((AdDailyDB) o).mainKey);
    }

    @Override
    public int hashCode() {
        return mainKey != null ? mainKey.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AdDailyDB{" + "mainKey=" + mainKey + ", " + "positionId=" + positionId + ", " + "date=" + date + '}';
    }
}
