/*
 * Keeps one process-wide list of material downloads so they can all be cancelled at once.
 * MaterialDownloadTask adds itself when started and removes itself when its download completes or
 * fails.
 */
package com.renvozo.makeup.material.download.core;

import java.util.concurrent.CopyOnWriteArrayList;

public class MaterialDownloadManager {

    /**
     * A copy-on-write list lets cancelAll iterate over a snapshot while tasks remove themselves
     * from their download callbacks.
     */
    private CopyOnWriteArrayList<MaterialDownloadTask> tasks = new CopyOnWriteArrayList<>();

    private MaterialDownloadManager() {
    }

    public static MaterialDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addTask(MaterialDownloadTask task) {
        tasks.add(task);
    }

    /**
     * Cancels every task still registered; a task that has not reached download yet has a null
     * handle and its cancel does nothing.
     */
    public void cancelAll() {
        for (MaterialDownloadTask task : tasks) {
            task.cancel();
        }
    }

    public void removeTask(MaterialDownloadTask task) {
        tasks.remove(task);
    }

    private static final class SingletonHolder {
        private static final MaterialDownloadManager INSTANCE = new MaterialDownloadManager();
    }
}
