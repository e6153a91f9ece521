package com.renvozo.makeup.bean;

/**
 * Reply of the model bin API: code 0 means data holds the bins package.
 */
public class NativeOnline extends BaseBean {

    private int code;
    private NativeOnlineBean data;

    public int getCode() {
        return code;
    }

    public NativeOnlineBean getData() {
        return data;
    }
}
