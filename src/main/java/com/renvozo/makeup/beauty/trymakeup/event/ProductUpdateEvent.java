package com.renvozo.makeup.beauty.trymakeup.event;

import com.renvozo.makeup.bean.Product;

/**
 * Posted when a product's data is updated (from the product page's script).
 */
public class ProductUpdateEvent {
    private final Product product;

    public ProductUpdateEvent(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
