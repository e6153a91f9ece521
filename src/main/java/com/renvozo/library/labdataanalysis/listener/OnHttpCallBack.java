package com.renvozo.library.labdataanalysis.listener;

/**
 * Outcome of uploading a zip file.
 */
public interface OnHttpCallBack {
    void onHttpFail(String zipFile, String httpResponse);

    void onHttpSuccess(String zipFile);
}
