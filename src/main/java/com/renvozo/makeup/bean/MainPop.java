/*
 * Carries an id, an icon type and text, a version type and a version string. All fields are
 * wrapper types or strings, so any of them can be null. The three constructors fill none, one or
 * all of these fields, and setters change them later.
 */
package com.renvozo.makeup.bean;

public class MainPop extends BaseBean {
    private Long id;
    private Integer icon_type;
    private String icon_text;
    private Integer vertype;
    private String version;

    public MainPop() {
    }

    /**
     * Sets only the id. The icon and version fields stay null until their setters run.
     */
    public MainPop(Long id) {
        this.id = id;
    }

    /**
     * vertype is taken as a primitive int and autoboxed into the Integer field, so this
     * constructor never leaves it null. For example, passing 2 stores Integer 2, and a caller
     * holding a null Integer would hit a NullPointerException while unboxing before this runs.
     */
    public MainPop(Long id, Integer icon_type, String icon_text, int vertype, String version) {
        this.id = id;
        this.icon_type = icon_type;
        this.icon_text = icon_text;
        this.vertype = vertype;
        this.version = version;
    }

    public String getIcon_text() {
        return this.icon_text;
    }

    public Integer getIcon_type() {
        return this.icon_type;
    }

    public Long getId() {
        return this.id;
    }

    public String getVersion() {
        return this.version;
    }

    public Integer getVertype() {
        return this.vertype;
    }

    public void setIcon_text(String icon_text) {
        this.icon_text = icon_text;
    }

    public void setIcon_type(Integer icon_type) {
        this.icon_type = icon_type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVertype(Integer vertype) {
        this.vertype = vertype;
    }
}
