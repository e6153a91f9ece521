package com.renvozo.makeup.bean;

/**
 * A label of the miji page.
 */
public class MijiLabel extends BaseBean {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
