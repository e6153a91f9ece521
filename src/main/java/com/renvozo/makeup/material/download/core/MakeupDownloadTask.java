/*
 * Downloads one makeup concrete. It fetches the concrete's material list from the server, saves
 * it, downloads and unzips each unfinished material, and then records the concrete as FINISHED or
 * back at INIT. start() registers the task with DownloadTaskManager and calls requestMaterials().
 * filterAndDownload() either plays a progress ramp when every material is present or passes the
 * rest to downloadMaterials(). Material callbacks share an atomic completion counter and error
 * flag. The call that completes the last material persists the concrete and calls notifyResult(),
 * which posts the final event, tells the listener and unregisters the task.
 */
package com.renvozo.makeup.material.download.core;

import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.bean.dao.ThemeMakeupMaterialQuery;
import com.renvozo.makeup.beauty.v3.material.FacebookLogger;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.analytics.AppsFlyerHelper;
import com.renvozo.makeup.common.download.manager.DownloadTask;
import com.renvozo.makeup.common.download.manager.DownloadTaskListener;
import com.renvozo.makeup.common.statistics.EventLogger;
import com.renvozo.makeup.thememakeup.api.MakeupMaterialApi;
import com.renvozo.makeup.thememakeup.api.MakeupMaterialBean;
import com.renvozo.makeup.thememakeup.api.ThemeMakeupConfigSaver;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupConcreteEvent;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupCategoryHelper;
import com.renvozo.makeup.upload.materialerror.MaterialErrorReporter;
import com.renvozo.makeup.upload.materialerror.MaterialErrorType;
import com.renvozo.makeupcore.util.ZipUtils;
import com.renvozo.library.util.io.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MakeupDownloadTask {
    private static final String TAG = "Debug_" + MakeupDownloadTask.class.getSimpleName();
    /**
     * Number of materials in the current batch. It is set before any material task starts and
     * serves as the progress divisor and the completion target.
     */
    private int materialCount;
    private AtomicInteger completedCount = new AtomicInteger(0);//已经完成的数量
    private AtomicBoolean hasError = new AtomicBoolean(false);//下载异常
    private ThemeMakeupConcrete concrete;
    /**
     * Only chooses which of two labels markFinished() logs.
     */
    private boolean manual = false;

    public MakeupDownloadTask(ThemeMakeupConcrete concrete, boolean manual) {
        this.concrete = concrete;
        this.manual = manual;
    }

    /**
     * Each material result passes its post-increment count, so exactly one call reaches
     * materialCount. That call persists the concrete as FINISHED or INIT and reports the result;
     * earlier calls only repost progress. With 2 materials and one failed, the second call sets
     * INIT and the listener gets onFailed.
     */
    private void onMaterialTaskDone(int completed) {
        if (completed == getMaterialCount()) {
            if (hasError.get()) {
                Debug.warn(TAG, "MakeupDownloadTask makeupId=" + concrete.getMakeupId() + ",name="
                        + concrete.getName() + " finish,has error");
                concrete.setDownloadStatus(MaterialDownloadStatus.INIT.getValue());
            } else {
                Debug.info(TAG, "MakeupDownloadTask makeupId=" + concrete.getMakeupId() + ",name="
                        + concrete.getName() + " finish");
                markFinished();
            }
            ThemeMakeupConcreteQuery.updateConcrete(concrete);
            notifyResult();
        } else {
            postProgressEvent();
        }
    }

    private void downloadMaterials(ArrayList<ThemeMakeupMaterial> downloadList) {
        materialCount = downloadList.size();
        final ConcurrentHashMap<String, Double> progressMap = new ConcurrentHashMap<>(materialCount);
        for (final ThemeMakeupMaterial aMakeupMaterial : downloadList) {
            // One MaterialDownloadTask is started per material without waiting for the others.
            // Their results are combined through the atomic counter, the error flag and the
            // concurrent progress map.
            new MaterialDownloadTask(aMakeupMaterial).start(new DownloadTaskListener() {
                @Override
                public void onError(DownloadTask tk) {
                    Debug.warn(TAG, "onException()... "
                            + "makeupId=" + concrete.getMakeupId()
                            + ",name=" + concrete.getName()
                            + ",task = [" + tk + "]");
                    hasError.set(true);
                    int finished = completedCount.incrementAndGet();
                    onMaterialTaskDone(finished);
                }

                @Override
                public void onProgress(DownloadTask tk, double percent) {
                    // Keyed by URL, so two materials with the same URL share one slot. Terms are
                    // summed before dividing and truncating once: 40 and 100 give 70.
                    progressMap.put(tk.getUrl(), percent);
                    Enumeration<String> keys = progressMap.keys();
                    double total = 0;
                    while (keys.hasMoreElements()) {
                        String key = keys.nextElement();
                        double value = progressMap.get(key);
                        total += value;
                    }
                    int progress = (int) (total / getMaterialCount());
                    if (progress != concrete.getProgress()) {
                        Debug.debug(TAG, "onProgress()... "
                                + "task = [" + tk + "], percent = [" + percent + "],makeupPercent=" + progress);
                        concrete.setProgress(progress);
                        postProgressEvent();
                        // Forwarded only when the truncated average changes, so the listener gets
                        // at most one call per whole percent.
                        if (listener != null) {
                            listener.onProgress(MakeupDownloadTask.this, progress);
                        }
                    }
                }

                @Override
                public void onComplete(DownloadTask tk) {
                    // only a successful unzip is logged at info level
                    boolean logAsError = true;
                    String note = "onFinish()... "
                            + "makeupId=" + concrete.getMakeupId()
                            + ",name=" + concrete.getName()
                            + ",task = [" + tk + "]. ";
                    // The tag is set to true after a successful unzip below, so a completion that
                    // already carries a tag skips unzipping. On this path the material is updated
                    // in memory only; it is not saved and no MaterialEvent is posted.
                    if (tk.getTag() != null) {
                        note += "material already mark finished.";
                        aMakeupMaterial.setDownloadStatus(MaterialDownloadStatus.FINISHED.getValue());
                        if (!aMakeupMaterial.getIsLocal()) {
                            aMakeupMaterial.setIsNew(true);
                            aMakeupMaterial.setInsertOrder(System.currentTimeMillis());
                        }
                    } else if (ZipUtils.unzip(tk.getSavePath(), MaterialPaths.rootDir)) {
                        //mark download finished
                        note += "unZip success!";
                        FileUtils.deleteFile(tk.getSavePath());
                        tk.setTag(true);
                        aMakeupMaterial.setDownloadStatus(MaterialDownloadStatus.FINISHED.getValue());
                        if (!aMakeupMaterial.getIsLocal()) {
                            aMakeupMaterial.setIsNew(true);
                            aMakeupMaterial.setInsertOrder(System.currentTimeMillis());
                        }

                        ThemeMakeupMaterialQuery.updateMaterial(aMakeupMaterial);
                        EventBus.getDefault().post(new MaterialEvent(aMakeupMaterial));
                        logAsError = false;
                    } else {
                        //make failed
                        hasError.set(true);
                        note += "unZip failed!";
                    }
                    if (logAsError) {
                        Debug.error(TAG, note);
                    } else {
                        Debug.info(TAG, note);
                    }
                    int finished = completedCount.incrementAndGet();
                    onMaterialTaskDone(finished);
                }
            });
        }
    }

    /**
     * Only materials not yet FINISHED are queued, so a retry downloads just what is missing.
     */
    private void filterAndDownload(List<ThemeMakeupConcreteConfig> concreteConfigs) {
        Debug.debug(TAG, "filterIncompleteMaterials,concreteConfigs = " + concreteConfigs.size());
        ArrayList<ThemeMakeupMaterial> downloadList = new ArrayList<>();
        for (int i = 0; i < concreteConfigs.size(); i++) {
            ThemeMakeupMaterial makeupMaterial = concreteConfigs.get(i).getThemeMakeupMaterial();
            if (!MaterialDownloadStatus.isFinished(makeupMaterial.getDownloadStatus())) {
                downloadList.add(makeupMaterial);
                Debug.debug(TAG, "materialDownloadList add item,"
                        + "id=" + makeupMaterial.getMaterialId()
                        + ",downUrl=" + makeupMaterial.getDownUrl());
            }
        }

        if (downloadList.isEmpty()) {
            Debug.debug(TAG, "materialDownloadList isEmpty,"
                    + "mark finish,makeupItem Id = " + concrete.getMakeupId()
                    + ",name=" + concrete.getName());
            // Progress steps 0, 3, ... 99 with a 36 ms sleep after each step: 34 steps, about 1.2
            // seconds, on the calling thread. Progress is then set to 100 directly. The listener's
            // last onProgress value is 99, and completion arrives through onFinished.
            for (int i = 0; i <= 100; i += 3) {
                concrete.setProgress(i);
                postProgressEvent();
                if (listener != null) {
                    listener.onProgress(this, i);
                }
                try {
                    Thread.sleep(36);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            concrete.setProgress(100);
            markFinished();
            ThemeMakeupConcreteQuery.updateConcrete(concrete);
            notifyResult();
        } else {
            Debug.debug(TAG, "start to download materialList size = " + downloadList.size());
            downloadMaterials(downloadList);
        }
    }

    /**
     * On failure the concrete goes back to INIT, the error is reported and notifyResult() ends the
     * run. On success the fetched materials are saved first, so filterAndDownload() works on the
     * stored configs.
     */
    private void requestMaterials() {
        new MakeupMaterialApi().fetchMaterials(concrete.getMakeupId(),
                new ApiCallback<MakeupMaterialBean>() {
                    @Override
                    public void onException(int errorCode, String errorMsg, String errorType) {
                        super.onException(errorCode, errorMsg, errorType);
                        Debug.debug(TAG, "requestMakeupMaterial onFailure,"
                                + "makeupItem Id = " + concrete.getMakeupId()
                                + ",name=" + concrete.getName());
                        hasError.set(true);
                        concrete.setDownloadStatus(MaterialDownloadStatus.INIT.getValue());
                        MaterialErrorReporter.report(MaterialErrorType.ZIP_DOWNLOAD_FAILED
                                , "", concrete.getMakeupId(), "", errorCode + "   " + errorMsg + "   " + errorType);
                        notifyResult();
                    }

                    @Override
                    public void onListSuccess(int errorCode, @NonNull ArrayList<MakeupMaterialBean> makeupMaterialBeans) {
                        super.onListSuccess(errorCode, makeupMaterialBeans);
                        Debug.debug(TAG, "requestMakeupMaterial onComplete,"
                                + "makeupItem Id = " + concrete.getMakeupId()
                                + ",name=" + concrete.getName());
                        List<ThemeMakeupConcreteConfig> concreteConfigs = ThemeMakeupConfigSaver.saveMaterials(concrete,
                                makeupMaterialBeans);
                        // The concrete stays DOWNLOADING while materials load; the final status is
                        // set in onMaterialTaskDone() or filterAndDownload().
                        concrete.setDownloadStatus(MaterialDownloadStatus.DOWNLOADING.getValue());
                        filterAndDownload(concreteConfigs);
                    }
                });
    }

    private int getMaterialCount() {
        return materialCount;
    }

    private void postProgressEvent() {
        EventBus.getDefault().post(new ThemeMakeupConcreteEvent(concrete));
    }

    /**
     * Logs the download events, then marks the concrete FINISHED and new. Categories of AR
     * concretes are not marked downloaded. The CategoryManager check is skipped when
     * skipCategoryCheck is set, as CategoryDownloadTask does when it settles the category itself.
     */
    private void markFinished() {
        FacebookLogger.logAppEvent("Makeup Download");
        AppsFlyerHelper.afLogEvent("Makeup Download");
        if (manual) {
            EventLogger.logMakeupDownload("手动下载妆容", concrete.getMakeupId());
        } else {
            EventLogger.logMakeupDownload("自动下载妆容", concrete.getMakeupId());
        }
        concrete.setDownloadStatus(MaterialDownloadStatus.FINISHED.getValue());
        concrete.setIsNew(true);
        if (!concrete.getIsFromArCategory()) {
            ThemeMakeupCategoryHelper.markCategoryDownloaded(concrete);
        }
        if (!skipCategoryCheck) {
            CategoryManager.getInstance().markCategoryFinished(concrete);
        }
    }

    private DownloadListener listener;
    private boolean skipCategoryCheck;

    /**
     * Posts the concrete, calls onFailed or onFinished according to the shared error flag, then
     * unregisters from the list that start() chose. The pairing depends on getIsFromArCategory()
     * not changing during the download.
     */
    private void notifyResult() {
        postProgressEvent();
        if (hasError.get()) {
            if (this.listener != null) {
                this.listener.onFailed(this);
            }
        } else {
            if (this.listener != null) {
                this.listener.onFinished(this);
            }
        }
        if (concrete.getIsFromArCategory()) {
            DownloadTaskManager.getInstance().removeArTask(this);
        } else {
            DownloadTaskManager.getInstance().removeTask(this);
        }
    }

    /**
     * A null concrete returns before registration, so there is nothing to remove later. The task
     * registers before the network call, so hasTasks() or hasArTasks() reports it for the whole
     * download.
     */
    public void start() {
        if (concrete == null) {
            Debug.info(TAG, "MakeupDownloadTask start()... mConcrete is null");
            return;
        }
        if (concrete.getIsFromArCategory()) {
            DownloadTaskManager.getInstance().addArTask(this);
        } else {
            DownloadTaskManager.getInstance().addTask(this);
        }
        Debug.info(TAG, "MakeupDownloadTask start()... makeupId="
                + concrete.getMakeupId() + ",name=" + concrete.getName());
        //set init progress,download-status
        concrete.setDownloadStatus(MaterialDownloadStatus.DOWNLOADING.getValue());
        concrete.setProgress(0);
        postProgressEvent();
        requestMaterials();
    }


    /**
     * Set this before start(). Callbacks that fire while no listener is set are simply skipped and
     * not replayed.
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Passing true hands the category-finished check to the caller; see markFinished().
     */
    public void setSkipCategoryCheck(boolean skipCategoryCheck) {
        this.skipCategoryCheck = skipCategoryCheck;
    }

    public String getMakeupId() {
        return concrete.getMakeupId();
    }

    @Override
    public String toString() {
        return "MakeupDownloadTask{" +
                "makeupId=" + concrete.getMakeupId() +
                ",name=" + concrete.getName() + "}";
    }

    /**
     * The percent passed to onProgress is either the truncated average of material progress or a
     * step of the 0 to 99 ramp. A run ends with onFailed or onFinished.
     */
    public interface DownloadListener {
        void onFailed(MakeupDownloadTask tk);

        void onProgress(MakeupDownloadTask tk, double percent);

        void onFinished(MakeupDownloadTask tk);
    }
}
