package com.renvozo.makeup.bean;

/**
 * A banner of the try-makeup home, kept in server order (sort).
 */
public class TryMakeupBanner extends BaseBean {

    private Long id;
    private String pic;
    private String url;
    private int sort;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
