package com.renvozo.scheme.download;

/**
 * Progress of an APK download of the openapp scheme.
 */
public interface DownloadListener {

    void onStart(String url);

    void onProgress(String url, int progress);

    void onComplete(String url, String savePath);

    void onFailure(String url);
}
