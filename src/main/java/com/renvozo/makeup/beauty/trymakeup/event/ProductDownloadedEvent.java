package com.renvozo.makeup.beauty.trymakeup.event;

/**
 * Posted when a try-makeup product and its materials are downloaded.
 */
public class ProductDownloadedEvent {
    public final long productId;

    public ProductDownloadedEvent(long productId) {
        this.productId = productId;
    }

    public long getProductId() {
        return productId;
    }
}
