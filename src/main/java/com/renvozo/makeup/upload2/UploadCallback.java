package com.renvozo.makeup.upload2;

/**
 * Result of QiniuUploader.upload; type is the value that was passed to it.
 */
public interface UploadCallback {

    void onSuccess(int code, String type);

    void onFailure(int code, String type, String err_msg);

}
