/*
 * Plain mutable holder for one material's id, name, cover URL, icon URL, detail text and path. The
 * six-argument constructor or the setters fill it and the getters read it back, with no checks, so
 * every field may be null.
 */
package com.renvozo.makeup.bean;

public class MaterialInfo {
    /**
     * Boxed Long, so an id that is not set stays null rather than 0.
     */
    private Long id;
    private String name;
    private String coverUrl;
    private String iconUrl;
    private String detail;
    private String path;


    public MaterialInfo() {
    }

    public MaterialInfo(Long id, String name, String coverUrl, String iconUrl, String detail, String path) {
        this.id = id;
        this.name = name;
        this.coverUrl = coverUrl;
        this.iconUrl = iconUrl;
        this.detail = detail;
        this.path = path;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
