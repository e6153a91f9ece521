package com.renvozo.webview.download;

/**
 * Told when an apk download was handed to the download manager, and where the file will be.
 */
public interface DownloadApkListener {
    void onDownloadStart(String url, String savePath);
}
