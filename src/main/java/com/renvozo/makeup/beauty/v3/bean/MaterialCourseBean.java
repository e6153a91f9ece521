/*
 * Holds one material-course record as parsed (version range, picture, web page and a list of
 * makeup ids) and flattens it into database rows: convertToDBEntity emits one MaterialCourseAd per
 * makeup id, each carrying the same id, versions, picture and url. The makeup id list is read and
 * written through getString and setString.
 */
package com.renvozo.makeup.beauty.v3.bean;

import com.renvozo.makeup.bean.BaseBean;
import com.renvozo.makeup.bean.MaterialCourseAd;

import java.util.ArrayList;
import java.util.List;

public class MaterialCourseBean extends BaseBean {
    private String maxversion;//最大版本
    private String minversion;//最小版本
    private String pic;//图片
    private String url;//网页
    private List<String> makeup_id;//应用美妆ID
    private int id;

    /**
     * Example: makeup_id ["12","30"] yields two rows that differ only in makeupId; a null or empty
     * list yields an empty list, never null.
     */
    public List<MaterialCourseAd> convertToDBEntity() {
        List<MaterialCourseAd> list = new ArrayList<>();
        if (makeup_id != null) {
            for (String makeupId : makeup_id) {
                MaterialCourseAd ad = new MaterialCourseAd();
                ad.setMakeupId(makeupId);
                ad.setId(getId());
                ad.setMinversion(getMinversion());
                ad.setMaxversion(getMaxversion());
                ad.setPic(getPic());
                ad.setUrl(getUrl());
                list.add(ad);
            }
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public String getMaxversion() {
        return maxversion;
    }

    public String getMinversion() {
        return minversion;
    }

    public String getPic() {
        return pic;
    }

    /**
     * Hands back the stored list reference itself, so changes made to it alter what
     * convertToDBEntity later expands.
     */
    public List<String> getString() {
        return makeup_id;
    }

    public String getUrl() {
        return url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxversion(String maxversion) {
        this.maxversion = maxversion;
    }

    public void setMinversion(String minversion) {
        this.minversion = minversion;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setString(List<String> makeup_id) {
        this.makeup_id = makeup_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
