/*
 * Downloads one theme-makeup material into a shared download directory, naming the file after the
 * material id, and relays progress, completion and error to an optional caller listener. start
 * registers the task with MaterialDownloadManager, and the completion and error callbacks
 * unregister it. cancelAll can therefore reach downloads that have not yet finished or failed.
 */
package com.renvozo.makeup.material.download.core;

import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.common.download.manager.DownloadTaskListener;
import com.renvozo.makeup.common.download.manager.DownloadManager;
import com.renvozo.makeup.common.download.manager.DownloadTask;

import java.io.File;

public class MaterialDownloadTask {

    /**
     * The destination is this directory plus the material id; for example, material id 42 is
     * written to rootDir + "/materials/download/42".
     */
    private static final String DOWNLOAD_DIR = MaterialPaths.rootDir + "/materials/download/";
    private final static String TAG = "Debug_" + MakeupDownloadTask.class.getSimpleName();

    /**
     * Handle returned by DownloadManager. It stays null until start runs, which is why cancel
     * checks it.
     */
    private DownloadTask task;
    private ThemeMakeupMaterial material;

    public MaterialDownloadTask(ThemeMakeupMaterial material) {
        this.material = material;
    }

    /**
     * Creates the whole directory tree when it is missing. Returns true if the directory already
     * existed or mkdirs succeeded.
     */
    private boolean ensureDownloadDir() {
        File file = new File(DOWNLOAD_DIR);
        boolean exists = true;
        if (!file.exists()) {
            exists = file.mkdirs();
        }
        return exists;
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    public void start(final DownloadTaskListener listener) {
        ensureDownloadDir();
        // Registered before download is called, so the manager holds this task for the whole
        // download.
        MaterialDownloadManager.getInstance().addTask(this);

        String url = material.getDownUrl();
        String destPath = DOWNLOAD_DIR + material.getMaterialId();
        // The wrapping listener forwards each callback before doing anything else. The caller's
        // onComplete or onError therefore runs while this task is still registered, and removal
        // follows afterwards.
        task = DownloadManager.getInstance().download(url, destPath, new DownloadTaskListener() {
            @Override
            public void onComplete(DownloadTask task) {
                if (listener != null) {
                    listener.onComplete(task);
                }
                MaterialDownloadManager.getInstance().removeTask(MaterialDownloadTask.this);
            }

            @Override
            public void onProgress(DownloadTask task, double progress) {
                if (listener != null) {
                    listener.onProgress(task, progress);
                }
            }

            @Override
            public void onError(DownloadTask task) {
                if (listener != null) {
                    listener.onError(task);
                }
                // Removal also happens on error, so a failed download does not stay in the
                // manager's list.
                MaterialDownloadManager.getInstance().removeTask(MaterialDownloadTask.this);
            }
        });
    }

}
