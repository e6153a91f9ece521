package com.renvozo.makeup.bean;

/**
 * Row of the ExternalPlatformUser table.
 */
public class ExternalPlatformUser extends BaseBean {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
