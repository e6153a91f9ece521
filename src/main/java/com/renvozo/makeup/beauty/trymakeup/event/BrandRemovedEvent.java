/*
 * Event carrying the id of a brand that was removed.
 */
package com.renvozo.makeup.beauty.trymakeup.event;

public class BrandRemovedEvent {
    public long brandId;

    public BrandRemovedEvent(final long brandId) {
        this.brandId = brandId;
    }
}
