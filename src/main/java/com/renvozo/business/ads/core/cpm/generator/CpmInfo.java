/*
 * Holds one CPM creative's name, URL, extra text and ad id. A shallow clone is used when a
 * CpmRequest is copied.
 */
package com.renvozo.business.ads.core.cpm.generator;

import android.text.TextUtils;

public class CpmInfo implements Cloneable {

    private String name;
    private String url;
    private String extra;
    public String adId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * A field-by-field copy. All fields are Strings, which are immutable, so the copy and the
     * original share nothing mutable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * 检查一些基本字段是否为null或者empty
     *
     * @return false表示不ok，字段不存在异常，true表示ok
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return true;
    }

    public String getAdId() {
        return adId;
    }
}
