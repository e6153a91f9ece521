/*
 * Keeps one process-wide map of downloads keyed by URL, so a repeat request joins the running task
 * instead of starting a second transfer. download either attaches the listener to the existing
 * task, or creates, registers and starts one through HttpClient. Its callbacks turn byte counts
 * into a percentage for each listener, and a task leaves the map on finish or error.
 */
package com.renvozo.makeup.common.download.manager;

import android.support.annotation.NonNull;

import com.renvozo.net.http.HttpClient;
import com.renvozo.net.http.HttpRequest;
import com.renvozo.net.http.callback.HttpDownloadListener;
import com.renvozo.library.util.Debug.Debug;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理
 */
public class DownloadManager {

    private static final String TAG = "Debug_" + DownloadManager.class.getSimpleName();

    /**
     * Class initialization builds INSTANCE once, on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    private void addTask(DownloadTask task) {
        tasks.put(task.getUrl(), task);
    }

    private boolean containsTask(String url) {
        return tasks.containsKey(url);
    }

    /**
     * If currentLength equals downloaded, progress is a share of the whole: 250 of 1000 gives
     * 25.0. Otherwise currentLength minus downloaded counts as done: 1000, 600 and 100 give (400 +
     * 100) * 100 / 1000 = 50.0. A currentLength of 0 yields NaN or infinity, not an exception.
     */
    private static double calcProgress(long currentLength, long downloaded, long progress) {
        double procent = 0;
        if (currentLength == downloaded) {
            procent = progress * 100.0 / currentLength;
        } else {

            procent = (currentLength - downloaded + progress) * 100.0 / currentLength;
        }
        return procent;
    }

    private DownloadTask getTask(String url) {
        return tasks.get(url);
    }

    private synchronized void removeTask(DownloadTask task) {
        tasks.remove(task.getUrl());
    }

    public DownloadTask download(@NonNull String url, @NonNull String savePath,
                                  DownloadTaskListener listener) {

        DownloadTask task = null;
        if (containsTask(url)) {
            Debug.f(TAG, "DownloadManager download()...existTask,url=" + url);
            synchronized (this) {
                // removeTask holds the same lock, so the listener is attached while the task is
                // still mapped. If the task left the map after containsTask, getTask gives null
                // and download returns null.
                task = getTask(url);
                if (listener != null && task != null) {
                    task.addListener(listener);
                }
            }
        } else {
            HttpRequest request = new HttpRequest();
            request.setUrl(url);

            task = DownloadTask.create(url, savePath, request);
            if (listener != null) {
                task.addListener(listener);
            }

            // Registered before the HTTP call starts, so a later call for this URL joins this
            // task.
            addTask(task);
            Debug.c(TAG, "DownloadManager download()...url=" + url);

            final DownloadTask finalTask = task;
            HttpClient.getInstance().download(task.getRequest(),
                    new HttpDownloadListener(task.getSavePath()) {

                @Override
                public void onDownloadStart(long currentLength, long downloaded) {
                    // 开始时进度为 0
                    onDownloadProgress(currentLength, downloaded, 0);
                }

                @Override
                public void onDownloadProgress(long currentLength, long downloaded, long progress) {
                    // Computed on each callback and sent to every listener in the order they were
                    // added.
                    double procent = calcProgress(currentLength, downloaded, progress);
                    for (DownloadTaskListener listener : finalTask.getListeners()) {
                        listener.onProgress(finalTask, procent);
                    }
                }

                @Override
                public void onDownloadFinish(long current, long currentLength, long progress) {
                    // Removed before notifying, so a listener that calls download again for this
                    // URL starts a new download.
                    removeTask(finalTask);
                    for (DownloadTaskListener listener : finalTask.getListeners()) {
                        listener.onComplete(finalTask);
                    }
                }

                @Override
                public void onException(HttpRequest request, int status, Exception e) {
                    Debug.b(TAG, "DownloadTask onException()... status = [" + status + "], e = [" + e + "]");
                    // As on finish, the task leaves the map before listeners hear of the error.
                    removeTask(finalTask);
                    for (DownloadTaskListener listener : finalTask.getListeners()) {
                        listener.onError(finalTask);
                    }
                }
            });
        }
        return task;
    }
}
