package com.renvozo.makeup.beauty.trymakeup.bean;

import com.renvozo.makeup.bean.BaseBean;
import com.renvozo.makeup.bean.Brand;

import java.util.List;

/**
 * The brand list answer: {"code": 0, "data": [brands]}.
 */
public class BrandListData extends BaseBean {
    private int code;
    private List<Brand> data;

    public int getCode() {
        return code;
    }

    public List<Brand> getData() {
        return data;
    }

    public void setData(List<Brand> data) {
        this.data = data;
    }
}
