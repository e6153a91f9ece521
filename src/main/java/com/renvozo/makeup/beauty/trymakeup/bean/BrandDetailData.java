/*
 * Holds a brand, a list of its products and an int next value, exposed through plain getters and
 * setters that check nothing and store list references as given.
 */
package com.renvozo.makeup.beauty.trymakeup.bean;

import com.renvozo.makeup.bean.BaseBean;
import com.renvozo.makeup.bean.Brand;
import com.renvozo.makeup.bean.Product;

import java.util.List;

public class BrandDetailData extends BaseBean {
    private Brand brand;
    private List<Product> list;
    private int next;

    public Brand getBrand() {
        return brand;
    }

    public List<Product> getList() {
        return list;
    }

    public int getNext() {
        return next;
    }

    public void setBrand(final Brand brand) {
        this.brand = brand;
    }

    public void setList(final List<Product> list) {
        this.list = list;
    }

    public void setNext(final int next) {
        this.next = next;
    }
}
