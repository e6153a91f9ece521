package com.renvozo.makeup.beauty.trymakeup.bean;

import com.renvozo.makeup.bean.BaseBean;

/**
 * The product list answer: {"code": 0, "data": {"list": [...], "next": n}}.
 */
public class ProductData extends BaseBean {
    private int code;
    private ProductList data;

    public int getCode() {
        return code;
    }

    public ProductList getData() {
        return data;
    }

    public void setData(ProductList data) {
        this.data = data;
    }
}
