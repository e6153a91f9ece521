package com.renvozo.business.ads.core.data.bean;

/**
 * greenDAO entity of the local ad database (BusinessDB.db). The DSP priority list of a position, names joined by ",".
 */
public class AdPriorityDB {
    private String mainKey;
    private int positionId;
    private String priority;

    public AdPriorityDB() {
    }

    public AdPriorityDB(String mainKey, int positionId, String priority) {
        this.mainKey = mainKey;
        this.positionId = positionId;
        this.priority = priority;
    }

    /**
     * @return a copy of the entity: what is stored is not the caller's object
     */
    public static AdPriorityDB copy(AdPriorityDB other) {
        return new AdPriorityDB(other.mainKey, other.positionId, other.priority);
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

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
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
        return mainKey != null && mainKey.equals(((AdPriorityDB) o).mainKey);
    }

    @Override
    public int hashCode() {
        return mainKey != null ? mainKey.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AdPriorityDB{" + "mainKey=" + mainKey + ", " + "positionId=" + positionId + ", " + "priority=" + priority + '}';
    }
}
