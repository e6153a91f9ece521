/*
 * Carries a like flag, an item id and a category id; MakeupLikeScript posts one on EventBus after
 * storing a like.
 */
package com.renvozo.makeup.common.protocol.event;

public class LikeEvent {

    private int id;
    private int categoryId;
    private boolean like;

    public LikeEvent(boolean like, int id, int categoryId) {
        this.id = id;
        this.categoryId = categoryId;
        this.like = like;
    }

}
