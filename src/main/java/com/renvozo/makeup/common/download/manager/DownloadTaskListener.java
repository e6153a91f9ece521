package com.renvozo.makeup.common.download.manager;

/**
 * 下载监听回调
 */
public interface DownloadTaskListener {

    /**
     * Called after the task has left DownloadManager's map, so asking for the same URL again
     * starts a new download.
     */
    void onError(DownloadTask task);

    /**
     * procent is a percentage from 0 to 100, not a fraction.
     */
    void onProgress(DownloadTask task, double procent);

    /**
     * 下载完成
     */
    void onComplete(DownloadTask task);

}
