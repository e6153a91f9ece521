/*
 * Carries the state of one upload request, set through the constructors or setters: access token,
 * file path, callback, fail count, token data, optional file type, uploader and upload key. Two
 * beans are equal only when both the upload key and the file match. hashCode uses only the file,
 * so equal beans always share a hash.
 */
package com.renvozo.mtuploader.bean;

import android.support.annotation.Nullable;

import com.renvozo.mtuploader.UploadCallback;
import com.renvozo.mtuploader.Uploader;

public class MtUploadBean {
    private String accessToken;//上传文件所需的accessToken
    private String file;//要上传的文件
    private UploadCallback callback;//回调
    /**
     * Stays 0 with the no-arg and callback constructors; only the failCount constructors and
     * setFailCount change it.
     */
    private int failCount = 0;
    private MtTokenBean tokenBean;//token数据
    private String fileType;//文件类型，非必填参数
    private Uploader mtUploader;//上传器
    /**
     * No constructor sets this, so until setUploadKey is called a bean equals no other instance.
     */
    private String mUploadKey;

    public MtUploadBean() {
    }

    public MtUploadBean(String accessToken, String file, int failCount) {
        this.accessToken = accessToken;
        this.file = file;
        this.failCount = failCount;
    }

    public MtUploadBean(String accessToken, String file, String fileType, int failCount) {
        this.accessToken = accessToken;
        this.file = file;
        this.fileType = fileType;
        this.failCount = failCount;
    }

    public MtUploadBean(String accessToken, String file, UploadCallback callback) {
        this.file = file;
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /**
     * Checks identity first, then requires the argument's key to be non-null and equal to this
     * key, then its file to be non-null and equal to this file. For example, key "k1" with "a.jpg"
     * on both sides matches, but "k1" with "a.jpg" against "k1" with "b.jpg" does not.
     */
    @Override public boolean equals(Object o) {
        if (o == null) return false;
        if (this == o) return true;
        if (o instanceof MtUploadBean) {
            MtUploadBean item = (MtUploadBean) o;
            if (item.getUploadKey() == null || !item.getUploadKey().equals(mUploadKey)) return false;
            if (item.getFile() == null) return false;
            return item.getFile().equals(file);
        }
        return false;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public UploadCallback getCallback() {
        return callback;
    }

    public int getFailCount() {
        return failCount;
    }

    public String getFile() {
        return file;
    }

    @Nullable
    public String getFileType() {
        return fileType;
    }

    public Uploader getMtUploader() {
        return mtUploader;
    }

    public MtTokenBean getTokenBean() {
        return tokenBean;
    }

    public String getUploadKey() {
        return mUploadKey;
    }

    /**
     * file must be non-null before this is called, for example before the bean is used as a
     * HashMap key.
     */
    @Override public int hashCode() {
        return file.hashCode();
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileType(@Nullable String fileType) {
        this.fileType = fileType;
    }

    public void setMtUploader(Uploader mtUploader) {
        this.mtUploader = mtUploader;
    }

    public void setTokenBean(MtTokenBean tokenBean) {
        this.tokenBean = tokenBean;
    }

    public void setUploadKey(String uploadKey) {
        this.mUploadKey = uploadKey;
    }
}
