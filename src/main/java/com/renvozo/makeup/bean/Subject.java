package com.renvozo.makeup.bean;

/**
 * A try-makeup topic, kept in server order (sort).
 */
public class Subject extends BaseBean {

    private Long id;
    private String pic;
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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
