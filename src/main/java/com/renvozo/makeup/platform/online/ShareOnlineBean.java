package com.renvozo.makeup.platform.online;

import com.renvozo.makeup.bean.SharePlatformBean;

import java.util.List;

/**
 * The share platforms the server turns on, in display order, each with its share text.
 */
public class ShareOnlineBean {

    private List<SharePlatformBean> data;

    public List<SharePlatformBean> getData() {
        return data;
    }

    public void setData(List<SharePlatformBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ShareOnlineBean{data=" + data + "}";
    }
}
