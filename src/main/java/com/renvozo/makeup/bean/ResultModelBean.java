package com.renvozo.makeup.bean;

import java.util.List;

/**
 * Reply of the online model API: code 1 means data holds the models.
 */
public class ResultModelBean extends BaseBean {

    private int code;
    private List<ModelBean> data;

    public int getCode() {
        return code;
    }

    public List<ModelBean> getData() {
        return data;
    }
}
