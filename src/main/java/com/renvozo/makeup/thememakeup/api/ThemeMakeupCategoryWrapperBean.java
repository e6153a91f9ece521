/*
 * Wraps the category list returned by the server together with a flag; the flag is kept as a
 * String exactly as received, and nothing in this class interprets it.
 */
package com.renvozo.makeup.thememakeup.api;

import com.renvozo.makeup.bean.BaseBean;

import java.util.List;

public class ThemeMakeupCategoryWrapperBean extends BaseBean {
    private String flag;// :1 有新素材更新，0 无

    private List<ThemeMakeupCategoryBean> data;

    public List<ThemeMakeupCategoryBean> getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public void setData(List<ThemeMakeupCategoryBean> data) {
        this.data = data;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
