/*
 * Tracks running MakeupDownloadTask instances, in one list for AR concretes and one for the rest.
 * Tasks add themselves in start() and remove themselves in notifyResult(), so hasTasks() and
 * hasArTasks() tell whether a download of that kind is in progress. Copy-on-write lists let tasks
 * register and unregister while others read.
 */
package com.renvozo.makeup.material.download.core;

import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTaskManager {

    private CopyOnWriteArrayList<MakeupDownloadTask> tasks = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<MakeupDownloadTask> arTasks = new CopyOnWriteArrayList<>();

    private DownloadTaskManager() {

    }

    private static final class SingletonHolder {
        private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();
    }

    public static DownloadTaskManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void addTask(MakeupDownloadTask task) {
        tasks.add(task);
    }

    public void removeTask(MakeupDownloadTask task) {
        tasks.remove(task);
    }

    public boolean hasTasks() {
        return !tasks.isEmpty();
    }

    public void addArTask(MakeupDownloadTask task) {
        arTasks.add(task);
    }

    public boolean hasArTasks() {
        return !arTasks.isEmpty();
    }

    public void removeArTask(MakeupDownloadTask task) {
        arTasks.remove(task);
    }
}
