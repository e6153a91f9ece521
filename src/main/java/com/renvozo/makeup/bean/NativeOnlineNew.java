package com.renvozo.makeup.bean;

import java.util.List;

/**
 * Reply of the model bin API (one package per category): code 0 means data holds the packages.
 */
public class NativeOnlineNew extends BaseBean {

    private int code;
    private List<NativeOnlineBean> data;

    public int getCode() {
        return code;
    }

    public List<NativeOnlineBean> getData() {
        return data;
    }
}
