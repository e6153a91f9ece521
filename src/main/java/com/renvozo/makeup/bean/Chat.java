package com.renvozo.makeup.bean;

/**
 * One feedback chat message (role 0: user, 1: staff), stored per uid.
 */
public class Chat extends BaseBean {

    private Float id;
    private String uid;
    private Integer role;
    private String content;
    private String time;
    private Integer hasimg;
    private Integer uploadState;
    private Boolean chatFail;

    public Float getId() {
        return id;
    }

    public void setId(Float id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getHasimg() {
        return hasimg;
    }

    public void setHasimg(Integer hasimg) {
        this.hasimg = hasimg;
    }

    public Integer getUploadState() {
        return uploadState;
    }

    public void setUploadState(Integer uploadState) {
        this.uploadState = uploadState;
    }

    public Boolean getChatFail() {
        return chatFail;
    }

    public void setChatFail(Boolean chatFail) {
        this.chatFail = chatFail;
    }
}
