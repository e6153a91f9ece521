package com.renvozo.makeup.beauty.trymakeup.event;

public class BrandRemovedEvent {
    public long productId;

    public BrandRemovedEvent(final long productId) {
        this.productId = productId;
    }
}
