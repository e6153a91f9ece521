/*
 * Makes sure makeup material files are on disk before realtime makeup is used, and reports the
 * outcome through LoadCallback. The constructor registers an EventBus listener and then runs
 * ensureMaterials, which gives an immediate result or starts a background copy. The listener later
 * receives MaterialCopyEvent on the main thread, updates the shared loaded flag and calls
 * onLoadResult. Callers call unregister when done so that the listener stops receiving events.
 */
package com.renvozo.makeup.camera.realtime;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.common.event.MaterialCopyEvent;
import com.renvozo.makeup.beauty.v3.loader.PlistMaterialLoader;
import com.renvozo.makeup.beauty.v3.material.MaterialCopyManager;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupDataLoader;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialCopyLoader {

    private static final String logTag = "Debug_" + MaterialCopyLoader.class.getSimpleName();

    private boolean loaded;
    private LoadCallback callback;
    private MaterialCopyListener copyListener = new MaterialCopyListener();

    public MaterialCopyLoader(LoadCallback callback) {
        this.callback = callback;
        // Registration comes before ensureMaterials starts any background work, so a
        // MaterialCopyEvent posted when that work finishes is not missed.
        EventBus.getDefault().register(copyListener);
        loaded = ensureMaterials();
        // A false result also covers a background copy that has just started, so one callback can
        // receive onLoadFailed now and onLoadResult later.
        if (!loaded && callback != null) {
            callback.onLoadFailed();
        }
    }

    /**
     * Returns true only when the copy key is neither 0 nor 1 and the MakeUpMaterial directory
     * exists. A key of 1 returns false without any work. A key of 0, or a missing directory (which
     * forces the key to 0), schedules the background load and returns false.
     */
    private boolean ensureMaterials() {
        boolean loaded = false;
        //确保素材文件已复制
        int copyKey = MaterialCopyManager.getCopyKey();
        if (copyKey != 1) {
            if (!FileUtil.isDirectoryExists(MaterialPaths.rootDir + "/MakeUpMaterial")) {
                copyKey = 0;
                MaterialCopyManager.setCopyKey(0);
            }
            //为0时在后台复制素材
            if (copyKey == 0) {
                ExecutorUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        PlistMaterialLoader.loadSmallPartMaterials();
                        ThemeMakeupDataLoader.parseLocalData();
                        MaterialCopyManager.checkAndCopyMaterials();
                    }
                });
            } else {
                loaded = true;
            }
        }
        return loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void unregister() {
        EventBus.getDefault().unregister(copyListener);
    }

    public interface LoadCallback {
        void onLoadResult(boolean success);
        void onLoadFailed();
    }

    public class MaterialCopyListener {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MaterialCopyEvent event) {
            // A null event counts as a failure. On failure, loaded keeps its earlier value, and
            // onLoadResult receives that value.
            if (event != null && event.isSuccess()) {
                Debug.c(logTag, "onEventMainThread()...Material Copy Success!");
                loaded = true;
            } else {
                ToastHelper.showToast(R.string.material_fail_tip);
            }
            if (callback != null) {
                callback.onLoadResult(loaded);
            }
        }
    }
}
