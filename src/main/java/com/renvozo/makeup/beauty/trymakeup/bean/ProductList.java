/*
 * Holds one list of products plus an int next value, through plain getters and setters.
 */
package com.renvozo.makeup.beauty.trymakeup.bean;

import com.renvozo.makeup.bean.BaseBean;
import com.renvozo.makeup.bean.Product;

import java.util.List;

public class ProductList extends BaseBean {

    private int next;
    private List<Product> list;

    public List<Product> getList() {
        return list;
    }

    public int getNext() {
        return next;
    }

    public void setList(final List<Product> list) {
        this.list = list;
    }

    public void setNext(final int next) {
        this.next = next;
    }
}
