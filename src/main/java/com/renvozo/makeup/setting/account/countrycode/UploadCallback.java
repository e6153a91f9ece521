package com.renvozo.makeup.setting.account.countrycode;

/**
 * 针对头像上传的回调接口
 */
public interface UploadCallback {
    // 上传成功
    void onUploadSucceeded(String url);

    // 上传失败
    void onUploadFailed();
}
