/*
 * Describes a filter by id, name and thumbnail, together with two alpha values and a long insert
 * order. The full constructor sets all six fields, and setters change each one afterwards.
 */
package com.renvozo.makeup.bean;

public class MakeupFilter extends BaseBean {
    /**
     * A primitive alpha is 0 when unset, while userAlpha below is an Integer and can stay null. A
     * caller can therefore tell "no user value" apart from a user value of 0, but cannot do that
     * for alpha.
     */
    private int alpha;
    private String filterId;
    /**
     * A primitive long, so a filter built with the no-argument constructor has an insert order of
     * 0.
     */
    private long insertOrder;
    private String name;
    private String thumbnail;
    private Integer userAlpha;

    public MakeupFilter() {
    }

    public MakeupFilter(String filterId, String thumbnail, String name, int alpha, Integer userAlpha, long insertOrder) {
        this.filterId = filterId;
        this.thumbnail = thumbnail;
        this.name = name;
        this.alpha = alpha;
        this.userAlpha = userAlpha;
        this.insertOrder = insertOrder;
    }

    public int getAlpha() {
        return this.alpha;
    }

    public String getFilterId() {
        return this.filterId;
    }

    public long getInsertOrder() {
        return this.insertOrder;
    }

    public String getName() {
        return this.name;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public Integer getUserAlpha() {
        return this.userAlpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public void setInsertOrder(long insertOrder) {
        this.insertOrder = insertOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUserAlpha(Integer userAlpha) {
        this.userAlpha = userAlpha;
    }
}
