/*
 * Holds one page of MijiBean items plus paging data: an items-per-page count, the current page, a
 * name and a next-page link. The two counters are primitive ints and read 0 until set. The name,
 * link and data list stay null until their setters run.
 */
package com.renvozo.makeup.bean;

import java.util.List;

/**
 * 美妙分页列表 接口 新接口
 */
public class MijiPageNewBean extends BaseBean {

    private int pernum;
    private int current;
    private String name; // "标签名字："
    private String next_url; // 下一页的url。
    private List<MijiBean> data;

    public int getCurrent() {
        return current;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this page's
     * data.
     */
    public List<MijiBean> getData() {
        return data;
    }

    public String getName() {
        return this.name;
    }

    public String getNext_url() {
        return next_url;
    }

    public int getPernum() {
        return pernum;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setData(List<MijiBean> data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNext_url(String next_url) {
        this.next_url = next_url;
    }

    public void setPernum(int pernum) {
        this.pernum = pernum;
    }
}
