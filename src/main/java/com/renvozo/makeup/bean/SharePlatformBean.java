package com.renvozo.makeup.bean;

/**
 * A share platform the server enables, with its share text.
 */
public class SharePlatformBean extends BaseBean {

    private Long id;
    private String plat;
    private String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
