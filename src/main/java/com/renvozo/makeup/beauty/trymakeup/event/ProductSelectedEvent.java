/*
 * Event carrying a selected product. The detail activity's subscriber shows its name unless it is
 * null.
 */
package com.renvozo.makeup.beauty.trymakeup.event;

import com.renvozo.makeup.bean.Product;

public class ProductSelectedEvent {
    private Product product;

    public ProductSelectedEvent(final Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
