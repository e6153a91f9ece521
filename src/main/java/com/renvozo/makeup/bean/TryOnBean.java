/*
 * Plain holder for a product id and a color id, both primitive longs that start at 0 and change
 * only through their setters.
 */
package com.renvozo.makeup.bean;

/**
 * Try on entity
 */
public class TryOnBean extends BaseBean {
    private long product_id;
    private long color_id;

    public long getProduct_id() {
        return product_id;
    }

    public long getColor_id() {
        return color_id;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public void setColor_id(long color_id) {
        this.color_id = color_id;
    }
}
