package com.renvozo.makeup.bean;

/**
 * Common API reply; pointdata carries the face points the server returns for an upload.
 */
public class CommonBean extends BaseBean {

    private String pointdata;

    public String getPointdata() {
        return pointdata;
    }
}
