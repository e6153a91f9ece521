/*
 * Holds one content identifier, set through the one-argument constructor or the setter, on top of
 * whatever BaseBean supplies.
 */
package com.renvozo.makeup.bean;

public class LikedMiji extends BaseBean {
    /**
     * Integer rather than int, so the no-argument constructor leaves it null.
     */
    private Integer content_id;

    public LikedMiji() {
    }

    public LikedMiji(Integer content_id) {
        this.content_id = content_id;
    }

    public Integer getContent_id() {
        return this.content_id;
    }

    public void setContent_id(Integer content_id) {
        this.content_id = content_id;
    }
}
