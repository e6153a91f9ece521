/*
 * Event carrying a deleted product's id, read through getProductId.
 */
package com.renvozo.makeup.beauty.trymakeup.event;

public class ProductDeletedEvent {
    private long value;

    public ProductDeletedEvent(final long value) {
        this.value = value;
    }

    public long getProductId() {
        return value;
    }
}
