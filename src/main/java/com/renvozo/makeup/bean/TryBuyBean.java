/*
 * Plain holder for three strings, each exposed through a getter and a setter with no other logic;
 * all start as null.
 */
package com.renvozo.makeup.bean;

public class TryBuyBean extends BaseBean {
    private String categoryid;
    private String taobao_id;

    public String getCategoryid() {
        return categoryid;
    }

    public String getTaobao_id() {
        return taobao_id;
    }

    /**
     * Declared after the first accessors but handled like the other two fields.
     */
    private String official_url;

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setTaobao_id(String taobao_id) {
        this.taobao_id = taobao_id;
    }

    public void setOfficial_url(String official_url) {
        this.official_url = official_url;
    }

    public String getOfficial_url() {
        return official_url;
    }
}
