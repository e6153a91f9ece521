package com.renvozo.makeup.bean;

/**
 * A feedback image message that is being or has been uploaded, keyed by its image path.
 */
public class ChatFiled extends BaseBean {

    private Long id;
    private String uid;
    private String token;
    private String imagePath;
    private Integer uploadState;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Integer getUploadState() {
        return uploadState;
    }

    public void setUploadState(Integer uploadState) {
        this.uploadState = uploadState;
    }
}
