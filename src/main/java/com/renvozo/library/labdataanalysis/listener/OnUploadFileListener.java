package com.renvozo.library.labdataanalysis.listener;

/**
 * Outcome of a module's commit. onUploadInNoWifi decides whether to upload off Wi-Fi.
 */
public interface OnUploadFileListener {
    boolean onUploadInNoWifi();

    void onUploadSuccess(String funcId);

    void onUploadFail(String funcId, String reason);
}
