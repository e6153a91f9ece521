package com.renvozo.makeup.bean;

/**
 * A model photo of the album: its image path and the plist of its face points.
 */
public class ModelAlbumBean extends BaseBean {

    private Long id;
    private String path;
    private String plistPath;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPlistPath() {
        return plistPath;
    }

    public void setPlistPath(String plistPath) {
        this.plistPath = plistPath;
    }
}
