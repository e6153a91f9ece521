/*
 * Fetches the online theme makeup categories and AR categories and stores them once local theme
 * data has been parsed. Both request methods pass through shouldSkipRequest first. Each success
 * handler writes its data under its own ThemeMakeupDataSaver lock, and only when the matching
 * download queue is idle. loadThemeMakeup fires both requests directly. refreshThemeMakeup first
 * loads built-in materials and parses local data on an executor thread, then re-requests only the
 * lists whose success flag in ThemeMakeupPrefs is still false.
 */
package com.renvozo.makeup.startup.preload;

import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.api.APIException;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.beauty.v3.loader.PlistMaterialLoader;
import com.renvozo.makeup.beauty.v3.material.MaterialCopyManager;
import com.renvozo.makeup.beauty.v3.model.ThemeMaterialDownloader;
import com.renvozo.makeup.material.download.core.DownloadTaskManager;
import com.renvozo.makeup.thememakeup.api.ThemeMakeupApi;
import com.renvozo.makeup.thememakeup.api.ThemeMakeupCategoryWrapperBean;
import com.renvozo.makeup.thememakeup.api.ThemeMakeupDataSaver;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupDataLoader;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupDownloader;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupPrefs;
import com.renvozo.makeupcore.util.ExecutorUtil;

/**
 * 预先加载主题妆容
 */
public class ThemeMakeupPreloader {
    private static final String logTag = "Debug_" + ThemeMakeupPreloader.class.getSimpleName();

    /**
     * Local parsing is checked first, so while it is pending the second check and its log are not
     * reached. Either check failing makes the caller return without sending anything.
     */
    private boolean shouldSkipRequest() {
        boolean skip = false;
        if (!ThemeMakeupDataLoader.isLocalParsed()) {
            skip = true;
            Debug.c(logTag, "inner theme makeup is parsing...loadOnlineThemeMakeup wait");
        } else if (!com.renvozo.library.util.e.a_2.a(MakeupApplication.getCurrentApplication())) {//如果网络异常
            skip = true;
            Debug.c(logTag, "loadOnlineThemeMakeup...net connection error");
        }
        return skip;
    }

    private void requestCategoryThemes() {
        if (shouldSkipRequest()) {
            return;
        }
        ThemeMakeupApi themeMakeupApi = new ThemeMakeupApi();
        themeMakeupApi.loadMakeupBag(new ApiCallback<ThemeMakeupCategoryWrapperBean>() {
            @Override
            public void onSuccess(int statusCode, @NonNull ThemeMakeupCategoryWrapperBean wrapperBean) {
                super.onSuccess(statusCode, wrapperBean);
                // If DownloadTaskManager still has tasks, the fetched categories are dropped
                // rather than stored for later. Holding updateLock keeps the task check, the merge
                // and the start of pending downloads together against other holders of that lock.
                synchronized (ThemeMakeupDataSaver.updateLock) {
                    if (!DownloadTaskManager.getInstance().hasTasks()) {
                        ThemeMakeupDataSaver.mergeCategories(wrapperBean);
                        ThemeMakeupDownloader.downloadPendingConcretes();
                    }
                }
            }

            @Override
            public void onRequestError(APIException e) {
                super.onRequestError(e);
                Debug.c(logTag, "requestThemeMakeup,onException()..." + e);
            }
        });
    }

    private void requestArThemes() {
        if (shouldSkipRequest()) {
            return;
        }
        ThemeMakeupApi themeMakeupApi = new ThemeMakeupApi();
        themeMakeupApi.loadArMakeup(new ApiCallback<ThemeMakeupCategoryWrapperBean>() {
            @Override
            public void onSuccess(int statusCode, @NonNull ThemeMakeupCategoryWrapperBean wrapperBean) {
                super.onSuccess(statusCode, wrapperBean);
                // AR results use a separate lock and check only AR tasks, so they do not wait on
                // the category handler. Unlike that handler, they replace the stored categories
                // instead of merging them.
                synchronized (ThemeMakeupDataSaver.replaceLock) {
                    if (!DownloadTaskManager.getInstance().hasArTasks()) {
                        ThemeMakeupDataSaver.replaceCategories(wrapperBean);
                        ThemeMakeupDownloader.downloadPendingArConcretes();
                    }
                }
            }

            @Override
            public void onRequestError(APIException e) {
                super.onRequestError(e);
                Debug.c(logTag, "requestArThemeMakeup,onException()..." + e);
            }
        });
    }

    /**
     * 请求线上主题妆
     */
    public void loadThemeMakeup() {
        // The two requests are independent; a skip or failure of one does not stop the other.
        requestCategoryThemes();
        requestArThemes();
    }

    /**
     * 加载内置素材并解析本地数据，线上列表未请求成功时重新请求
     */
    public void refreshThemeMakeup(final boolean needClearData) {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Local parsing runs before the retries below because shouldSkipRequest drops any
                // request while ThemeMakeupDataLoader.isLocalParsed() is false.
                PlistMaterialLoader.loadSmallPartMaterials();
                ThemeMakeupDataLoader.parseLocalData();
                // A copy key of 1 is cleared to 0; any other value is left unchanged.
                if (MaterialCopyManager.getCopyKey() == 1) {
                    MaterialCopyManager.setCopyKey(0);
                }
                if (needClearData) {
                    MaterialCopyManager.checkAndCopyMaterials();
                }
                ThemeMaterialDownloader.getInstance().requestMaterials();
                if (!ThemeMakeupPrefs.isRequestCategorySuccess()) {
                    Debug.c(logTag, "getRequestCategorySuccess=false...requestThemeMakeup");
                    requestCategoryThemes();
                }
                if (!ThemeMakeupPrefs.isRequestArCategorySuccess()) {
                    Debug.c(logTag, "getRequestArCategorySuccess=false...requestArThemeMakeup");
                    requestArThemes();
                }
            }
        });
    }

}
