package com.renvozo.makeup.common.download.manager;

import com.renvozo.net.http.HttpRequest;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载任务
 */
public class DownloadTask {

    private String url;
    private String savePath;
    private Object tag;

    private HttpRequest request;

    /**
     * Copy-on-write lets callbacks iterate while download adds listeners. Duplicates are kept, so
     * a listener added twice is notified twice.
     */
    private CopyOnWriteArrayList<DownloadTaskListener> listeners
            = new CopyOnWriteArrayList();

    private DownloadTask() {

    }

    /**
     * The only way to build a task. tag stays null until setTag is called.
     */
    public static DownloadTask create(String url,
                                      String saveFilePath,
                                      HttpRequest request) {
        DownloadTask task = new DownloadTask();
        task.url = url;
        task.savePath = saveFilePath;
        task.request = request;
        return task;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Package-private, so listeners are only added through DownloadManager.download.
     */
    void addListener(DownloadTaskListener listener) {
        listeners.add(listener);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getSavePath() {
        return savePath;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Only cancels the request. Nothing here removes the task from DownloadManager's map.
     */
    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public String toString() {
        return "DownloadTask{" +
                "mUrl='" + url + '\'' +
                ", mSavePath='" + savePath + '\'' +
                '}';
    }


    HttpRequest getRequest() {
        return request;
    }

    CopyOnWriteArrayList<DownloadTaskListener> getListeners() {
        return listeners;
    }
}
