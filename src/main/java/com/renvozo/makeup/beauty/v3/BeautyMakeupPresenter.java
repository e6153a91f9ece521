/*
 * Drives still-image makeup editing: it builds a MakeupRenderController over the face data in
 * FaceLandmarkCache, feeds it face-lift values, part alphas, filters and makeup parts, and reports
 * renderer events to the BeautyView through BeautyCallback. Makeup parts move through a refresh
 * cycle: addPartMakeup queues them in pendingParts, refreshMakeup starts a PartPrepareTask that
 * prepares each part on a worker thread, and onPartStateReady then asks the view to reload
 * materials, downloads a try-on binary first, or applies every pending part to the renderer. The
 * refreshing flag, set and cleared under lock in refreshMakeup and detectModelFaces, diverts parts
 * added during a refresh into addedParts until restorePendingParts moves them back. Most calls
 * that need the renderer fall back to onLoadFailed when it is null, and detectFaceFromBitmap tears
 * down the tasks, the renderer and the shared caches.
 */
package com.renvozo.makeup.beauty.v3;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TimingLogger;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.processor.BeautyProcessor;
import com.renvozo.core.processor.FilterProcessor;
import com.renvozo.core.processor.RemoveSpotsProcessor;
import com.renvozo.core.types.FaceData;
import com.renvozo.library.camera.component.ar.ParsedMakeupCache;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.makeup.bean.AllPartBean;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.beauty.common.activity.BeautyCommonExtra;
import com.renvozo.makeup.beauty.trymakeup.download.NativeDownloadDialogHelper;
import com.renvozo.makeup.beauty.v3.haircolor.util.HairColorPaths;
import com.renvozo.makeup.beauty.v3.material.ColorDrawableCache;
import com.renvozo.makeup.beauty.v3.material.MakeupFiles;
import com.renvozo.makeup.beauty.v3.material.MakeupLogger;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.beauty.v3.material.PercentUtils;
import com.renvozo.makeup.beauty.v3.model.BeautyFaceLiftManager;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.beauty.v3.model.ThemeMakeupMaterialManager;
import com.renvozo.makeup.beauty.v3.partmakeup.FaceBeautyMakeup;
import com.renvozo.makeup.beauty.v3.partmakeup.MakeupResult;
import com.renvozo.makeup.beauty.v3.partmakeup.PartMakeup;
import com.renvozo.makeup.camera.common.component.CameraRealTimeMakeupManager;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.filter.FilterManager;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.location.RegionUtils;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.render.MakeupSetting;
import com.renvozo.makeup.surface.MakeupRenderController;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;
import com.renvozo.makeup.tool.BitmapFileUtil;
import com.renvozo.makeupcore.util.ExecutorUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 美妆处理核心类
 */
public class BeautyMakeupPresenter extends BeautyDetectPresenter<BeautyHost.BeautyView> {

    /**
     * 磨皮美白任务
     */
    private BeautyLevelTask beautyLevelTask;
    /**
     * 无人脸美颜调整任务
     */
    private NoFaceAdjustTask noFaceTask;
    /**
     * 前端渲染模块
     */
    private MakeupRenderController renderer;
    /**
     * 待处理的彩妆部件队列
     */
    private ConcurrentLinkedQueue<PartMakeup> pendingParts = new ConcurrentLinkedQueue<>();
    /**
     * 刷新期间新增的彩妆部件队列
     */
    private ConcurrentLinkedQueue<PartMakeup> addedParts = new ConcurrentLinkedQueue<>();
    /**
     * 是否正在刷新妆容
     */
    private boolean refreshing = false;
    /**
     * 刷新状态锁
     */
    private final Object lock = new Object();
    /**
     * 试妆下载辅助
     */
    private NativeDownloadDialogHelper tryMakeupManager;
    /**
     * 当前美颜滤镜
     */
    private MakeupFilter makeupFilter;
    /**
     * 美颜部件
     */
    private FaceBeautyMakeup beautyAlphaPart;
    /**
     * 是否为离线模式
     */
    private boolean offlineMode = false;
    /**
     * 原始图片
     */
    private Bitmap bitmap;
    /**
     * 与美妆界面实例化产生的交互处理回调
     */
    private BeautyCallback callback;
    /**
     * 妆容部件准备任务
     */
    private PartPrepareTask partTask;
    /**
     * 操作界面引用
     */
    private BeautyHost.BeautyView beautyView;
    /**
     * 自定义配置信息
     */
    private SelfConfigExtra selfConfig;

    /**
     * Passes true as the still-mode flag and the caller's from value as the render type; offline
     * mode stays off and selfConfig stays null, so no stored face-lift or filter settings are
     * applied.
     */
    public BeautyMakeupPresenter(BeautyHost.BeautyView view, @Nullable BeautyCommonExtra extra, int from) {
        super(view, extra, true, from, false);
        this.callback = new BeautyCallback(view);
        this.beautyView = view;
    }

    /**
     * Non-still variant with a self config: offlineMode sends renderFace through FaceRenderTask
     * and setBeautyAlpha through the part queue, while selfConfig supplies face-lift percents and
     * the filter id.
     */
    public BeautyMakeupPresenter(BeautyHost.BeautyView view, @Nullable BeautyCommonExtra extra, int surface,
                                 boolean offlineMode, SelfConfigExtra config) {
        super(view, extra, false, surface, false);
        this.callback = new BeautyCallback(view);
        this.offlineMode = offlineMode;
        this.selfConfig = config;
        this.beautyView = view;
    }

    /**
     * Passes still mode, render type and early-init straight to the parent; offline mode stays off
     * and selfConfig stays null.
     */
    public BeautyMakeupPresenter(BeautyHost.BeautyView view, @Nullable BeautyCommonExtra extra, boolean isStill,
                                 int renderType, boolean earlyInit) {
        super(view, extra, isStill, renderType, earlyInit);
        this.callback = new BeautyCallback(view);
        this.beautyView = view;
    }

    /**
     * 应用人脸优化
     *
     * @param bitmap 原始图片
     * @param index  人脸索引
     */
    private void applyFaceMakeup(Bitmap bitmap, int index) {
        // Runs on the main thread from FaceRenderTask with the beautified bitmap and replaces any
        // existing renderer. If the bitmap is not valid nothing happens at all, so on that path
        // the view gets no cancel call.
        this.bitmap = bitmap;
        if (BitmapUtils.isValid(this.bitmap)) {
            MakeupLogger.log("load face num" + index);
            renderer = new MakeupRenderController();
            renderer.setRenderListener(callback);
            // Face data is reread from the shared landmark cache; a null result cancels rendering
            // instead of building a renderer that has no faces.
            faceData = FaceLandmarkCache.getInstance().getFaceData();
            if (faceData == null) {
                BeautyHost.BeautyView view = getView();
                if (view != null) {
                    view.onRenderCanceled();
                }
            } else {
                renderer.applyFaceData(MtImageControl.getInstance(), faceData, index);
                renderer.setFaceLiftEnabled(true);
                // Each self-config value is a percent stored at its FaceLiftPart ordinal: the
                // renderer receives it as a fraction (50 becomes 0.5f) while BeautyFaceLiftManager
                // keeps the raw 50, so code that later reads the manager and divides by 100 gets
                // the same strength.
                if (selfConfig != null) {
                    //设置美型效果临时存储值
                    int tmpEyeValue = selfConfig.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.BIG_EYE.ordinal()];
                    renderer.setFaceLift(CameraRealTimeMakeupManager.FaceLiftPart.BIG_EYE.getNativeType(), tmpEyeValue * 1.f / 100);
                    BeautyFaceLiftManager.getInstance().putValue(BeautyFaceLiftManager.FaceLiftPart.BIG_EYE, tmpEyeValue);
                    tmpEyeValue = selfConfig.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.THIN_FACE.ordinal()];
                    renderer.setFaceLift(CameraRealTimeMakeupManager.FaceLiftPart.THIN_FACE.getNativeType(), tmpEyeValue * 1.f / 100);
                    BeautyFaceLiftManager.getInstance().putValue(BeautyFaceLiftManager.FaceLiftPart.THIN_FACE, tmpEyeValue);
                    tmpEyeValue = selfConfig.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.CHIN.ordinal()];
                    renderer.setFaceLift(CameraRealTimeMakeupManager.FaceLiftPart.CHIN.getNativeType(), tmpEyeValue * 1.f / 100);
                    BeautyFaceLiftManager.getInstance().putValue(BeautyFaceLiftManager.FaceLiftPart.CHIN, tmpEyeValue);
                    tmpEyeValue = selfConfig.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.NOSE.ordinal()];
                    renderer.setFaceLift(CameraRealTimeMakeupManager.FaceLiftPart.NOSE.getNativeType(), tmpEyeValue * 1.f / 100);
                    BeautyFaceLiftManager.getInstance().putValue(BeautyFaceLiftManager.FaceLiftPart.NOSE, tmpEyeValue);
                }
                // While the makeup screen is running, the stored face-lift percents are reread
                // from BeautyFaceLiftManager and applied to every cached face index, not only to
                // the face index passed in.
                if (IBeautyMakeupActivity.isMakeupRunning) {
                    float value = BeautyFaceLiftManager.getInstance().getValue(BeautyFaceLiftManager.FaceLiftPart.BIG_EYE) * 1.f / 100;
                    renderer.setFaceLiftForFaces(BeautyFaceLiftManager.FaceLiftPart.BIG_EYE.getNativeType(), value, FaceLandmarkCache.getInstance().getFaceIndexes());
                    value = BeautyFaceLiftManager.getInstance().getValue(BeautyFaceLiftManager.FaceLiftPart.THIN_FACE) * 1.f / 100;
                    renderer.setFaceLiftForFaces(BeautyFaceLiftManager.FaceLiftPart.THIN_FACE.getNativeType(), value, FaceLandmarkCache.getInstance().getFaceIndexes());
                    value = BeautyFaceLiftManager.getInstance().getValue(BeautyFaceLiftManager.FaceLiftPart.CHIN) * 1.f / 100;
                    renderer.setFaceLiftForFaces(BeautyFaceLiftManager.FaceLiftPart.CHIN.getNativeType(), value, FaceLandmarkCache.getInstance().getFaceIndexes());
                    value = BeautyFaceLiftManager.getInstance().getValue(BeautyFaceLiftManager.FaceLiftPart.NOSE) * 1.f / 100;
                    renderer.setFaceLiftForFaces(BeautyFaceLiftManager.FaceLiftPart.NOSE.getNativeType(), value, FaceLandmarkCache.getInstance().getFaceIndexes());
                    //美妆
                    ParsedMakeupCache cache = getArComponent();
                    if (cache != null) {
                        renderer.applyMakeupParts(cache.getMPosition(), 15, FaceLandmarkCache.getInstance().getFaceIndexes());
                    }
                }
                //美妆
                ParsedMakeupCache cache = getArComponent();
                if (cache != null) {
                    renderer.applyMakeupParts(cache.getMPosition(), 15, FaceLandmarkCache.getInstance().getFaceIndexes());
                }
                renderer.setTrackingEnabled(false);
                // The presenter's own bitmap is preferred, then the camera manager's result
                // bitmap. Either way beauty is enabled only when selfConfig names a filter id that
                // is neither empty nor "original", and existing makeup is cleared; with neither
                // bitmap valid the view is told rendering was canceled.
                if (BitmapUtils.isValid(this.bitmap)) {
                    renderer.setInputBitmap(this.bitmap);
                    if (null != selfConfig && !"original".equals(selfConfig.mFilterId) && !TextUtils
                            .isEmpty(selfConfig.mFilterId)) {
                        renderer.setBeautyEnabled(true);
                    }
                    renderer.clearMakeup();
                } else if (cameraManager != null && BitmapUtils.isValid(cameraManager.getResultBitmap())) {
                    renderer.setInputBitmap(cameraManager.getResultBitmap());
                    if (null != selfConfig && !"original".equals(selfConfig.mFilterId)
                            && !TextUtils.isEmpty(selfConfig.mFilterId)) {
                        renderer.setBeautyEnabled(true);
                    }
                    renderer.clearMakeup();
                } else {
                    BeautyHost.BeautyView view = getView();
                    if (view != null) {
                        view.onRenderCanceled();
                    }
                }
            }
        }
    }

    /**
     * Shared failure path for the renderer calls. It also clears refreshing, so after a failure
     * the next refreshMakeup can start a new PartPrepareTask.
     */
    private void onLoadFailed() {
        refreshing = false;
        BeautyHost.BeautyView view = getView();
        if (view != null) {
            view.onRenderCanceled();
        }
    }

    /**
     * 应用人臉妝容和渲染效果
     */
    public void renderFace(int faceIndex, boolean control) {
        // Online calls with control false build the renderer on the caller's thread. Offline mode
        // or control true instead beautifies the image in a FaceRenderTask, which later hands the
        // result to applyFaceMakeup to build the renderer.
        if (!offlineMode && !control) {
            MakeupLogger.log("load face num" + faceIndex);
            renderer = new MakeupRenderController();
            renderer.setRenderListener(callback);
            faceData = FaceLandmarkCache.getInstance().getFaceData();
            if (faceData == null) {
                BeautyHost.BeautyView view = getView();
                if (view != null) {
                    view.onRenderCanceled();
                }
            } else {
                renderer.applyFaceData(MtImageControl.getInstance(), faceData, faceIndex);
                // Only in still mode are the stored face-lift percents (30 becomes 0.3f) and the
                // AR makeup positions pushed to every cached face.
                if (isStillMode()) {
                    renderer.setFaceLiftEnabled(true);
                    float value = BeautyFaceLiftManager.getInstance().getValue(BeautyFaceLiftManager.FaceLiftPart.BIG_EYE) * 1.f / 100;
                    renderer.setFaceLiftForFaces(BeautyFaceLiftManager.FaceLiftPart.BIG_EYE.getNativeType(), value, FaceLandmarkCache.getInstance().getFaceIndexes());
                    value = BeautyFaceLiftManager.getInstance().getValue(BeautyFaceLiftManager.FaceLiftPart.THIN_FACE) * 1.f / 100;
                    renderer.setFaceLiftForFaces(BeautyFaceLiftManager.FaceLiftPart.THIN_FACE.getNativeType(), value, FaceLandmarkCache.getInstance().getFaceIndexes());
                    value = BeautyFaceLiftManager.getInstance().getValue(BeautyFaceLiftManager.FaceLiftPart.CHIN) * 1.f / 100;
                    renderer.setFaceLiftForFaces(BeautyFaceLiftManager.FaceLiftPart.CHIN.getNativeType(), value, FaceLandmarkCache.getInstance().getFaceIndexes());
                    value = BeautyFaceLiftManager.getInstance().getValue(BeautyFaceLiftManager.FaceLiftPart.NOSE) * 1.f / 100;
                    renderer.setFaceLiftForFaces(BeautyFaceLiftManager.FaceLiftPart.NOSE.getNativeType(), value, FaceLandmarkCache.getInstance().getFaceIndexes());
                    //美妆
                    ParsedMakeupCache cache = getArComponent();
                    if (cache != null) {
                        renderer.applyMakeupParts(cache.getMPosition(), 15, FaceLandmarkCache.getInstance().getFaceIndexes());
                    }
                }
                // Passes the inherited makeupSetting, which NoFaceAdjustTask fills from camera
                // preferences and region when it runs while the field is still null.
                renderer.applySetting(makeupSetting);
            }
        } else {
            faceData = FaceLandmarkCache.getInstance().getFaceData();
            if (faceData == null) {
                BeautyHost.BeautyView view = getView();
                if (view != null) {
                    view.onRenderCanceled();
                }
            } else {
                // The task holds the presenter weakly, so if the presenter is collected before the
                // task finishes, the beautified bitmap is dropped without building a renderer.
                FaceRenderTask task = new FaceRenderTask(this, faceIndex, faceData);
                task.executeOnExecutor(ExecutorUtil.getExecutor());
            }
        }
    }

    /**
     * 刷新妆容，正在刷新时不重复启动
     */
    public void refreshMakeup(long delayTime) {
        // The lock makes the check and set of refreshing atomic with detectModelFaces, so two
        // callers cannot both start a PartPrepareTask. A call made while a refresh runs is
        // dropped, not queued; parts added meanwhile wait in addedParts. A negative delayTime
        // starts the task without showing progress.
        synchronized (lock) {
            MakeupLogger.log("onRefreshMakeup");
            if (!refreshing) {
                refreshing = true;
                partTask = new PartPrepareTask(delayTime);
                partTask.executeOnExecutor(ExecutorUtil.getExecutor());
            }
        }
    }

    /**
     * 应用图片抠取
     *
     * @param bitmap 抠取后的图片
     */
    public void applyBitmap(Bitmap bitmap) {
        // Without a renderer the bitmap is not used and the view is told rendering was canceled.
        if (renderer != null) {
            // The erase file is created (with its folder) for the renderer to write; if it can't
            // be, the call counts as a load failure.
            String bitmapPath = MakeupFiles.bitmapDir + MakeupFiles.getEraseFileName();
            if (FileUtil.createFile(bitmapPath) == null) {
                onLoadFailed();
            } else {
                // 应用抠取图片
                renderer.setInputBitmapWithPath(bitmap, bitmapPath);
            }
        } else {
            onLoadFailed();
        }
    }

    /**
     * 设置彩妆部件
     *
     * @param part 封装好的彩妆部件
     */
    public void addPartMakeup(PartMakeup part) {
        // Null parts are ignored. Containment is checked with the queue's equals-based contains,
        // so an equal part already waiting in addedParts is replaced by the new one at the tail.
        if (part != null) {
            if (refreshing) {
                // 正在刷新时先放入新增队列,已存在的移到队尾
                if (addedParts.contains(part)) {
                    addedParts.remove(part);
                    addedParts.add(part);
                } else {
                    addedParts.add(part);
                }
            } else {
                // pendingParts is not deduplicated, so adding the same part twice outside a
                // refresh makes applyPartState apply it twice.
                pendingParts.add(part);
                // The last added part's id becomes the mode that PartPrepareTask reads when it
                // resets download status for the current material.
                BeautyMakeupState.getInstance().setMode(part.getPartId());
                MakeupLogger.log("set makeup" + part.toString());
            }
        }
    }

    /**
     * 应用滤镜
     *
     * @param filterId 滤镜标示
     */
    public void applyFilter(String filterId) {
        // The filter id is handed to the renderer as its makeup path; with no renderer the call
        // counts as a load failure.
        if (renderer != null) {
            renderer.setMakeupPath(filterId);
        } else {
            onLoadFailed();
        }
    }

    /**
     * 设置各部件透明度
     *
     * @param partAlphas 待设置的图层(Long):透明度(Integer)
     */
    public void setPartAlphas(HashMap<Long, Integer> partAlphas) {
        // Each entry updates two places: BeautyMakeupState, keyed by the part's material id, and
        // the renderer, keyed by part id. Example: {601: 70} with a material id of 55 stores 70
        // under 55 through putKeyedInt and sends alpha 70 for part 3 to the renderer. The layers
        // are refreshed once after the loop, not per entry.
        if (renderer != null) {
            for (Map.Entry<Long, Integer> entry : partAlphas.entrySet()) {
                long partId = entry.getKey();
                int alpha = entry.getValue();
                /**设置内部变量*/
                // 转化为部件对应的素材编号
                long alternative = BeautyMakeupState.getInstance().getLongValue((int) partId);
                // A negative primary id falls back to the extra value. Only ids above zero are
                // stored, so an id of zero skips the state update while the renderer still
                // receives the alpha.
                if (alternative < 0) {
                    alternative = BeautyMakeupState.getInstance().getExtraLongValue((int) partId);
                }
                if (alternative > 0) {
                    // Part 12 stores its alpha through setPrimaryInt rather than the keyed map
                    // used by all other parts.
                    if (partId == 12L) {
                        BeautyMakeupState.getInstance().setPrimaryInt(alternative, alpha);
                    } else {
                        // 将子部件对应的素材编号和透明度存入内部map
                        BeautyMakeupState.getInstance().putKeyedInt(alternative, alpha);
                    }
                }
                /**上层设置*/
                // 子部件转化为上层对应的部件Id
                if (partId == 601L) {
                    partId = 3L;
                }
                // 应用上层渲染设置
                renderer.applyMakeupParts((int) partId, alpha, FaceLandmarkCache.getInstance().getFaceIndexes());
                MakeupLogger.log("set part alpha " + alpha + "@" + partId);
            }
            renderer.setPartVisible(false, surfaceType);
            renderer.resetEffects();
        } else {
            onLoadFailed();
        }
    }

    /**
     * 根据开关同步美颜值
     */
    public void setFaceLiftEnabled(boolean isOnly) {
        // With isOnly true the skin value becomes the renderer's face count passed through
        // PercentUtils.clampPercent; otherwise it is set to zero. No renderer method is called, so
        // the value takes effect only through later readers such as FaceRenderTask.
        if (renderer != null) {
            if (isOnly) {
                BeautyFaceLiftManager.getInstance().setSkinValue(PercentUtils.clampPercent(renderer.getFaceCount()));
            } else {
                BeautyFaceLiftManager.getInstance().setSkinValue(0);
            }
        } else {
            onLoadFailed();
        }
    }

    /**
     * 设置全局美妆透明度
     */
    public void setMakeupAlpha(int makeupAlpha) {
        // With no makeupSetting this does nothing, and the renderer is not redrawn here in either
        // case.
        if (makeupSetting != null) {
            makeupSetting.setMakeupAlpha(makeupAlpha);
        }
    }

    /**
     * 设置全局美颜透明度
     */
    public void setBeautyAlpha(int alpha, boolean refresh) {
        // The skin value is stored first on every path. With a renderer in offline or
        // makeup-running mode, the alpha travels as a reused FaceBeautyMakeup part through the
        // refresh cycle; with a renderer otherwise it is set directly as the makeup mode; without
        // a renderer the shown image is reprocessed by BeautyLevelTask or adjusted by
        // NoFaceAdjustTask.
        BeautyFaceLiftManager.getInstance().setSkinValue(alpha);
        if (renderer != null) {
            if (offlineMode || IBeautyMakeupActivity.isMakeupRunning) {
                if (beautyAlphaPart == null) {
                    beautyAlphaPart = new FaceBeautyMakeup();
                }
                beautyAlphaPart.setBeautyLevel(alpha);
                // beautyAlphaPart is one reused instance: during a refresh it is moved to the tail
                // of addedParts, while outside a refresh each call adds it to pendingParts again.
                this.addPartMakeup(beautyAlphaPart);
                if (refresh) {
                    // A delay of zero passes the non-negative check in
                    // PartPrepareTask.onPreExecute, so progress is shown immediately.
                    refreshMakeup(0);
                }
            } else {
                renderer.setMakeupMode(alpha);
                MakeupLogger.log("set beauty alpha " + alpha);
                if (refresh) {
                    // Layers are redrawn only when refresh is true.
                    renderer.setPartVisible(false, surfaceType);
                    renderer.resetEffects();
                }
            }
        } else {
            if (offlineMode || IBeautyMakeupActivity.isMakeupRunning) {
                startBeautyLevel(alpha);
            } else {
                // Only the newest task is kept in noFaceTask, which is the one
                // detectFaceFromBitmap cancels.
                noFaceTask = new NoFaceAdjustTask(alpha);
                noFaceTask.executeOnExecutor(ExecutorUtil.getExecutor());
            }
        }
    }

    /**
     * 设置所有的人脸是否允许渲染妆容
     */
    public void setFaceRenderFlag(boolean visible) {
        // A missing renderer is skipped here without calling onLoadFailed, unlike most renderer
        // calls in this class.
        if (renderer != null) {
            renderer.setPartsRenderEnabled(visible, FaceLandmarkCache.getInstance().getFaceIndexes());
        }
    }

    /**
     * 移除指定的部件类型
     *
     * @param partId 部件编号
     */
    public void removePartMakeup(int partId) {
        // Removes every queued part with this id, not only the first; parts held in addedParts
        // during a refresh are not touched. The concurrent queue's iterator supports remove while
        // other threads add.
        Iterator<PartMakeup> it = pendingParts.iterator();
        while (it.hasNext()) {
            PartMakeup part = it.next();
            if (part.getPartId() == partId) {
                it.remove();
            }
        }
    }

    /**
     * 开始检测时显示加载提示
     */
    @Override
    protected void onDetectStart() {
        // Loading is shown with no delay as soon as detection starts.
        BeautyHost.BeautyView view = getView();
        if (view != null) {
            view.setLoadingVisible(true, 0L);
        }
    }

    /**
     * 移除指定索引的人脸妆容
     *
     * @param index 人脸索引
     */
    public void removeMakeup(int index) {
        // Restores the per-face makeup and face-lift state for this index (applyCurrentMakeup is
        // the method here that saves them), then narrows the landmark cache to that single face
        // index.
        BeautyMakeupState.getInstance().restoreFaceMakeup(index);
        BeautyFaceLiftManager.getInstance().restoreSnapshot(index);
        FaceLandmarkCache.getInstance().setSingleFaceIndex(index);
    }

    @Override
    protected void onDetectSuccess() {
        BeautyHost.BeautyView view = getView();
        if (view != null) {
            // faceCount is the count found by detection, passed on so the view can update for it.
            view.onFaceCountChanged(faceCount);
        }
    }

    /**
     * 保存当前人脸的妆容和美型
     */
    public void applyCurrentMakeup(int index) {
        // Makeup and face-lift snapshots are saved for all cached face indexes in one call.
        BeautyMakeupState.getInstance().saveFaceMakeups(FaceLandmarkCache.getInstance().getFaceIndexes());
        BeautyFaceLiftManager.getInstance().saveSnapshots(FaceLandmarkCache.getInstance().getFaceIndexes());
    }

    @Override
    protected void onDetectFailure() {
        BeautyHost.BeautyView view = getView();
        if (view != null) {
            view.onPictureReadFailed();
        }
    }

    /**
     * 获取当前妆容Bitmap
     */
    public void getMakeupBitmap(int index) {
        // The createFile calls short-circuit: if the makeup bitmap file cannot be created, the
        // mask and foundation files are not attempted and the call counts as a load failure.
        if (renderer != null) {
            String foundationPath = MakeupFiles.bitmapDir + MakeupFiles.getFoundationFileName();
            String bitmapPath = HairColorPaths.MAKEUP_BITMAP_DIR + HairColorPaths.getMakeupFileName();
            String maskPath = HairColorPaths.HAIR_COLOR_MASK_DIR + HairColorPaths.getMaskFileName();
            // The three files are created (with their folders) before the renderer is asked to
            // write them. Any that can't be created counts as a load failure.
            boolean missingFiles = FileUtil.createFile(bitmapPath) == null || FileUtil.createFile(maskPath) == null ||
                    FileUtil.createFile(foundationPath) == null;
            // 所需文件缺失时按加载失败处理
            if (missingFiles) {
                onLoadFailed();
            } else {
                renderer.applyMakeupWithParams(bitmapPath, maskPath, foundationPath, index);
                MakeupLogger.log("get makeup bitmap");
            }
        } else {
            onLoadFailed();
        }
    }

    /**
     * 销毁渲染器
     */
    public void clearTempImage() {
        // The renderer is destroyed and dropped, so later calls that need it fall to onLoadFailed
        // until renderFace builds a new one.
        if (renderer != null) {
            renderer.destroy();
            renderer = null;
        }
    }

    /**
     * 重新渲染指定人脸
     *
     * @param index 人脸索引
     */
    public void renderFaceAt(int index) {
        // The field is refreshed from the cache and the cache is read again for the renderer call;
        // a null face or a missing renderer counts as a load failure.
        faceData = FaceLandmarkCache.getInstance().getFaceData();
        if (renderer != null && faceData != null) {
            renderer.setFaceData(FaceLandmarkCache.getInstance().getFaceData(), index);
        } else {
            onLoadFailed();
        }
    }

    /**
     * 清空所有数据
     */
    public void detectFaceFromBitmap() {
        //关闭或者取消脸型定位、美妆渲染线程
        if (detectTask != null) {
            // Once canceled, an AsyncTask does not run onPostExecute, so the detect, part and
            // no-face tasks stopped here deliver nothing into the cleared state. BeautyLevelTask
            // and FaceRenderTask are not canceled here.
            detectTask.cancel(true);
            detectTask = null;
        }
        if (renderer != null) {
            renderer.destroy();
            renderer = null;
        }
        if (partTask != null) {
            partTask.cancel(true);
            partTask = null;
        }
        if (noFaceTask != null) {
            noFaceTask.cancel(true);
            noFaceTask = null;
        }
        if (callback != null) {
            callback.clearView();
            callback = null;
        }
        // Shared singletons are cleared as well as this presenter's state: image control, makeup
        // state, landmarks, color drawables and face-lift values.
        MtImageControl.getInstance().release();
        BeautyMakeupState.getInstance().clearAll();
        FaceLandmarkCache.getInstance().clearAll();
        ColorDrawableCache.clearCache();
        BeautyFaceLiftManager.getInstance().resetState();
        // Material clearing and deletion of the erase and foundation files run on the executor, so
        // they may finish after this method returns.
        ExecutorUtil.execute(new Runnable() {

            @Override
            public void run() {
                ThemeMakeupMaterialManager.getInstance().clear();
                FileUtil.deleteFile(MakeupFiles.bitmapDir + MakeupFiles.getEraseFileName());
                FileUtil.deleteFile(MakeupFiles.bitmapDir + MakeupFiles.getFoundationFileName());
            }
        });
    }

    /**
     * 图片加载异步任务:执行磨皮美白操作
     */
    private class BeautyLevelTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Percent strength; processBeauty divides it by 100, so 40 becomes 0.4f.
         */
        private int level;

        private BeautyLevelTask(int level) {
            this.level = level;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return processBeauty(voids);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverBitmap(bitmap);
        }

        protected Bitmap processBeauty(Void... voids) {
            // The processors are given the default shown image, and that same object is returned
            // for the view.
            Bitmap showImage = MtImageControl.getInstance().getDefaultShowImage();//处理磨皮美白
            if (selfConfig != null) {
                // The filter is looked up once and cached in makeupFilter, so a later change to
                // selfConfig.mFilterId is not picked up by this presenter.
                if (makeupFilter == null) {
                    makeupFilter = FilterManager.getInstance().findFilter(selfConfig.mFilterId);
                }
                BeautyProcessor.simpleBeautyLevel(showImage, level * 1.0f / 100);
                // Filter alpha is a percent as well: 80 is passed to the online filter as 0.8f.
                // Without selfConfig only the beauty level is applied.
                if (!FilterManager.isOriginal(makeupFilter)) {
                    FilterProcessor.renderProc_online(showImage,
                            MaterialPaths.getFilterOnlinePath(makeupFilter.getFilterId()), false,
                            FilterManager.getAlpha(makeupFilter) * 1.0f / 100);
                }
            } else {
                BeautyProcessor.simpleBeautyLevel(showImage, level * 1.0f / 100);
            }
            return showImage;
        }

        /**
         * Runs on the main thread and hands the processed bitmap to the view through
         * updateOriginalBitmap.
         */
        protected void deliverBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            BeautyHost.BeautyView view = getView();
            if (view != null) {
                view.updateOriginalBitmap(bitmap);
            }
        }
    }

    /**
     * 开启异步渲染磨皮美白操作
     *
     * @param level 美化级别
     */
    public void startBeautyLevel(int level) {
        beautyLevelTask = new BeautyLevelTask(level);
        beautyLevelTask.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    /**
     * 无人脸时调整美颜的异步任务
     */
    private class NoFaceAdjustTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Raw level passed straight to MtImageControl.applyBeauty, without dividing by 100.
         */
        private int level;

        private NoFaceAdjustTask(int level) {
            this.level = level;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return processNoFace(voids);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onNoFaceResult(aBoolean);
        }

        protected Boolean processNoFace(Void... voids) {
            // makeupSetting is built once from camera preferences and region: overseas regions get
            // region type 0 (with the India flag where it applies) and all others 1. Later calls
            // reuse it, so preference changes after the first build are not read again.
            if (makeupSetting == null) {
                makeupSetting = new MakeupSetting();
                makeupSetting.setBeautyQubanqudou(CameraPreferences.isBeautyQubanqudou());
                makeupSetting.setBeautyDilutBlackEye(CameraPreferences.isBeautyDilutBlackEye());
                makeupSetting.setBeautyBrisk(CameraPreferences.isBeautyBrisk());
                makeupSetting.setBeautyWhitingTeeth(CameraPreferences.isBeautyWhitingTeeth());
                if (RegionUtils.isOverseasRegion()) {
                    if (RegionUtils.isIndia()) {
                        makeupSetting.setIndiaRegion(true);
                    }
                    makeupSetting.setRegionType(0);
                } else {
                    makeupSetting.setRegionType(1);
                }
            }
            MtImageControl.getInstance().applyBeauty(makeupSetting, level);
            MakeupLogger.log("no face adjust beauty alpha=" + level);
            // Always returns true; onNoFaceResult does not branch on the result.
            return true;
        }

        protected void onNoFaceResult(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            BeautyHost.BeautyView view = getView();
            if (view != null) {
                // The view is told to reload its original image after MtImageControl has been
                // adjusted.
                view.reloadOriginal();
            }
        }
    }

    /**
     * 开启人脸检测任务
     */
    public void startLoadTask() {
        // Each call replaces detectTask with a new task; detectFaceFromBitmap cancels the one
        // currently held.
        detectTask = new DetectTask();
        detectTask.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    /**
     * 结束刷新状态
     */
    public void detectModelFaces() {
        // Clears refreshing under the same lock refreshMakeup uses, so the next refreshMakeup can
        // start a PartPrepareTask; the part queues are left as they are.
        synchronized (lock) {
            refreshing = false;
        }
    }

    /**
     * 清空已有的妆容部件
     */
    public void clearParts() {
        // Only pendingParts is cleared; parts in addedParts stay for restorePendingParts.
        pendingParts.clear();
    }

    /**
     * 是否存在刷新期间新增的部件
     */
    public boolean detectAndProcessFaces() {
        // True when parts were diverted into addedParts during a refresh and have not been moved
        // back yet.
        return !addedParts.isEmpty();
    }

    /**
     * 复制部件信息到待处理队列
     */
    public void restorePendingParts() {
        // Moves parts added during a refresh to the end of pendingParts in their queue order.
        // Calling it while refreshing is still set leaves new additions going to addedParts.
        if (!addedParts.isEmpty()) {
            pendingParts.addAll(addedParts);
            addedParts.clear();
        }
    }

    /**
     * 应用自定义配置中的美型参数
     */
    public void applyFaceLiftParams() {
        // Same mapping as in applyFaceMakeup: each percent from selfConfig goes to the renderer
        // divided by 100 and to BeautyFaceLiftManager unchanged. Without both selfConfig and a
        // renderer nothing happens and no failure is reported.
        if ((null != selfConfig) && (renderer != null)) {
            int tmpValue = selfConfig.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.BIG_EYE.ordinal()];
            renderer.setFaceLift(CameraRealTimeMakeupManager.FaceLiftPart.BIG_EYE.getNativeType(), tmpValue * 1.f / 100);
            BeautyFaceLiftManager.getInstance().putValue(BeautyFaceLiftManager.FaceLiftPart.BIG_EYE, tmpValue);

            tmpValue = selfConfig.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.THIN_FACE.ordinal()];
            renderer.setFaceLift(CameraRealTimeMakeupManager.FaceLiftPart.THIN_FACE.getNativeType(), tmpValue * 1.f / 100);
            BeautyFaceLiftManager.getInstance().putValue(BeautyFaceLiftManager.FaceLiftPart.THIN_FACE, tmpValue);

            tmpValue = selfConfig.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.CHIN.ordinal()];
            renderer.setFaceLift(CameraRealTimeMakeupManager.FaceLiftPart.CHIN.getNativeType(), tmpValue * 1.f / 100);
            BeautyFaceLiftManager.getInstance().putValue(BeautyFaceLiftManager.FaceLiftPart.CHIN, tmpValue);

            tmpValue = selfConfig.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.NOSE.ordinal()];
            renderer.setFaceLift(CameraRealTimeMakeupManager.FaceLiftPart.NOSE.getNativeType(), tmpValue * 1.f / 100);
            BeautyFaceLiftManager.getInstance().putValue(BeautyFaceLiftManager.FaceLiftPart.NOSE, tmpValue);
        }
    }

    /**
     * 应用粉底
     */
    public void applyFoundation() {
        // The createFile calls short-circuit: if the foundation file cannot be created, the result
        // file is not attempted.
        if (renderer != null) {
            String foundationPath = MakeupFiles.bitmapDir + MakeupFiles.getFoundationFileName();
            String resultPath = MakeupFiles.bitmapDir + MakeupFiles.getResultFileName();
            // Both the foundation file and the result file are created for the renderer to write.
            if (FileUtil.createFile(foundationPath) == null || FileUtil.createFile(resultPath) == null) {
                onLoadFailed();
            } else {
                renderer.setMakeupPaths(foundationPath, resultPath);
                MakeupLogger.log("get foundation bitmap");
            }
        } else {
            onLoadFailed();
        }
    }

    /**
     * 应用渲染结果
     */
    public void applyEffectOverlay() {
        // Passes the inherited needsRefresh flag as layer visibility, then calls release; unlike
        // clearTempImage, the renderer field stays set.
        if (renderer != null) {
            renderer.setPartVisible(needsRefresh, surfaceType);
            renderer.release();
        } else {
            onLoadFailed();
        }
    }

    public void resume() {
        // Forwards resume to the renderer only when one exists.
        if (renderer != null) {
            renderer.onResume();
        }
    }

    public void recycle() {
        // Recycles the source bitmap and releases the reused FaceBeautyMakeup part; both fields
        // keep their references.
        BitmapUtils.recycle(bitmap);
        if (beautyAlphaPart != null) {
            beautyAlphaPart.release();
        }
    }

    /**
     * 人脸美颜异步任务
     */
    private static class FaceRenderTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Held weakly so a running task does not keep the presenter reachable.
         */
        private WeakReference<BeautyMakeupPresenter> activityRef;
        private int faceIndex;
        /**
         * Landmarks captured when the task was created, used for spot removal even if the cache
         * changes meanwhile.
         */
        private FaceData faceData;

        private FaceRenderTask(BeautyMakeupPresenter activity, int faceIndex, FaceData data) {
            this.activityRef = new WeakReference<BeautyMakeupPresenter>(activity);
            this.faceIndex = faceIndex;
            this.faceData = data;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return processFaceImage(voids);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverFaceImage(bitmap);
        }

        protected Bitmap processFaceImage(Void... voids) {
            new TimingLogger("hsl_", "meiyan");
            Bitmap bitmap = MtImageControl.getInstance().getImage(0, 1f);
            // Spot removal runs only when its preference is on and the skin value is above zero;
            // the skin percent is then applied in either case, so 60 becomes 0.6f.
            if (CameraPreferences.isBeautyQubanqudou()) {
                if (BeautyFaceLiftManager.getInstance().getSkinValue() > 0) {
                    InterPoint interPoint = new InterPoint();
                    interPoint.run(bitmap, faceData);
                    boolean isIndia = RegionUtils.isIndia();
                    RemoveSpotsProcessor.autoRemoveSpots2(bitmap, faceData, interPoint, 1f, isIndia, false);
                }
            }
            BeautyProcessor.simpleBeautyLevel(bitmap, BeautyFaceLiftManager.getInstance().getSkinValue() * 1.f / 100);
            return bitmap;
        }

        protected void deliverFaceImage(Bitmap bitmap) {
            // Runs on the main thread, where applyFaceMakeup builds the renderer from the
            // beautified bitmap.
            super.onPostExecute(bitmap);
            if (activityRef != null) {
                BeautyMakeupPresenter activity = activityRef.get();
                if (activity != null) {
                    activity.applyFaceMakeup(bitmap, faceIndex);
                }
            }
        }
    }

    /**
     * 妆容部件准备任务
     */
    private class PartPrepareTask extends AsyncTask<AllPartBean, Void, PartPrepareState> {

        /**
         * The default of 500 is always replaced by the constructor argument.
         */
        private long delayMs = 500;

        private PartPrepareTask(long delayMs) {
            this.delayMs = delayMs;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 延迟时间不为负时显示加载提示
            if (delayMs >= 0) {
                // refreshMakeup passes its delayTime here, and setBeautyAlpha passes 0.
                BeautyHost.BeautyView view = getView();
                if (view != null) {
                    view.setProgressVisible(true, delayMs);
                }
            }
        }

        @Override
        protected PartPrepareState doInBackground(AllPartBean[] tagExtras) {
            return preparePartState(tagExtras);
        }

        @Override
        protected void onPostExecute(PartPrepareState partPrepareState) {
            onPartStateReady(partPrepareState);
        }

        /**
         * 准备部件状态
         */
        protected PartPrepareState preparePartState(AllPartBean[] tagExtras) {
            // Parts are prepared in queue order on a worker thread; the success, reload and try-on
            // flags are gathered into one state for onPartStateReady.
            PartPrepareState state = new PartPrepareState();
            if (pendingParts == null) {
                state.setSuccess(false);
            } else {
                boolean setRequired = false;
                boolean tryRequired = false;
                try {
                    state.setSuccess(true);
                    Iterator<PartMakeup> it = pendingParts.iterator();
                    while (it.hasNext()) {
                        PartMakeup part = it.next();
                        // prepare runs for every queued part, including ones that turn out to be
                        // invalid.
                        MakeupResult makeupResult = part.prepare();
                        // 移除无效的妆容
                        if (!makeupResult.isValid()) {
                            // The invalid part leaves the queue but still goes through the reload
                            // checks below.
                            it.remove();
                        }
                        /**读取素材成功检测是否需要重载素材*/
                        MakeupData data = makeupResult.getMakeupData();
                        if (data != null) {
                            if (!data.getMaterialExits()) {
                                setRequired = true;
                            }
                        } else {
                            if (part.isLoaded()) {
                                setRequired = true;
                            } else {
                                int partId = part.getPartId();
                                if (partId != 3) {
                                    if (part.getMaterialId() > 0) {
                                        setRequired = true;
                                    }
                                } else {
                                    long childId = BeautyMakeupState.getInstance().getExtraLongValue(601);
                                    if (childId > 0 && part.getMaterialId() > 0) {
                                        setRequired = true;
                                    }
                                }
                            }
                        }
                        /** 需要重新加载时重置素材记录*/
                        if (setRequired && !part.isLoaded()) {
                            int partId = part.getPartId();
                            ThemeMakeupConcrete concrete = BeautyMakeupState.getInstance().getConcrete();
                            boolean hasThemeMakeup = concrete != null && !ThemeMakeupManager.isNoneConcrete(concrete);
                            // Without an active theme concrete, the download status of the extra
                            // material id for the current mode is reset.
                            if (!hasThemeMakeup) {
                                int mode = BeautyMakeupState.getInstance().getMode();
                                long currentId = BeautyMakeupState.getInstance().getExtraLongValue(mode);
                                ThemeMakeupMaterialManager.getInstance().resetDownloadStatus(currentId, mode);
                            }
                            // The primary material id is copied into the extra slot for the part;
                            // part 3 copies both the 601 and the 3 entries.
                            if (partId != 3) {
                                long matId = BeautyMakeupState.getInstance().getLongValue(partId);
                                BeautyMakeupState.getInstance().putExtraLong(partId, matId);
                            } else {
                                long shadowMatID = BeautyMakeupState.getInstance().getLongValue(601);
                                long eyeMatId = BeautyMakeupState.getInstance().getLongValue(3);
                                BeautyMakeupState.getInstance().putExtraLong(601, shadowMatID);
                                BeautyMakeupState.getInstance().putExtraLong(3, eyeMatId);
                            }
                        }
                        // Same as tryRequired || has3DFitFace(): once true it stays true. Example:
                        // parts whose fit flags are false, true, false leave tryRequired true.
                        tryRequired = !tryRequired && makeupResult.has3DFitFace() ? true : tryRequired;
                    }
                } catch (Exception e) {
                    // Any exception stops the scan and returns a failed state with the reload and
                    // try-on flags still false, so onPartStateReady goes straight to
                    // applyPartState, which calls onLoadFailed.
                    com.google.a.a.a.a.a.a_2.a(e);
                    state.setSuccess(false);
                    return state;
                }
                state.setNeedTryMakeup(tryRequired);
                state.setNeedReload(setRequired);
            }
            return state;
        }

        /**
         * 根据准备结果重新加载素材或应用妆容
         */
        protected void onPartStateReady(PartPrepareState state) {
            // Reload takes precedence over try-on: when both flags are set, only the reload path
            // runs.
            super.onPostExecute(state);
            // 重置配置
            if (state.isNeedReload()) {
                // 妆容刷新
                detectModelFaces();
                // Refreshing is cleared and pending parts are dropped before the view is asked to
                // reload theme makeup; parts in addedParts are kept.
                clearParts();
                //申请重新加载美妆素材
                BeautyHost.BeautyView view = getView();
                if (view != null) {
                    view.reloadThemeMakeup();
                }
            } else {
                if (state.isNeedTryMakeup()) {
                    if (tryMakeupManager == null) {
                        // The download dialog helper is created once and reused by later
                        // refreshes.
                        tryMakeupManager = new NativeDownloadDialogHelper();
                    }
                    tryMakeupManager.downloadBin(beautyView.getContext(), new NativeDownloadDialogHelper
                            .DownloadCallback() {
                        @Override
                        public void onStart() {
                            BeautyHost.BeautyView view = getView();
                            if (view != null) {
                                // The view's render is canceled while the download starts;
                                // refreshing stays set until a later callback or failure clears
                                // it.
                                view.onRenderCanceled();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            BeautyHost.BeautyView view = getView();
                            if (view != null) {
                                view.setProgressVisible(true, 0);
                            }
                            // After a successful download the same prepared state is applied, with
                            // progress shown without delay.
                            applyPartState(state);
                        }

                        @Override
                        public void onCancel() {
                            // Cancel clears refreshing and drops pending parts; the error path
                            // below only clears refreshing, so its parts stay queued for the next
                            // refresh.
                            detectModelFaces();
                            clearParts();
                            BeautyHost.BeautyView view = getView();
                            if (view != null) {
                                view.onRenderCanceled();
                            }
                        }

                        @Override
                        public void onError() {
                            detectModelFaces();
                            BeautyHost.BeautyView view = getView();
                            if (view != null) {
                                view.onRenderCanceled();
                            }
                        }
                    });
                    // Returning here leaves applying the parts to the download callbacks.
                    return;
                }
                //应用美妆渲染加载
                applyPartState(state);
            }
        }

        public void applyPartState(PartPrepareState state) {
            // Drains pendingParts completely, applying each part to the renderer; -2 marks that no
            // valid part was seen. Example: a valid part with alpha 80 followed by an invalid part
            // leaves lastAlpha 80, which the view receives.
            if (state.isSuccess() && renderer != null) {
                int lastAlpha = -2;
                PartMakeup latest = null;
                // 应用所有的新增部件
                while (!pendingParts.isEmpty()) {
                    latest = pendingParts.poll();
                    latest.apply(renderer);
                    if (latest.isValid()) {
                        lastAlpha = latest.getAlpha();
                    }
                }
                // 同步最后一个部件的不透明值
                if (lastAlpha != -2) {
                    BeautyHost.BeautyView view = getView();
                    if (view != null) {
                        view.onAlphaChanged(lastAlpha);
                    }
                    MakeupLogger.log("set last part alpha" + latest.getAlpha());
                }
                // 刷新前端图层效果
                renderer.setPartVisible(false, surfaceType);
                renderer.resetEffects();
                MakeupLogger.log("update makeup effect");
            } else {
                onLoadFailed();
            }
        }
    }

    /**
     * Plain result holder passed from preparePartState to onPartStateReady; every flag starts
     * false, so a state that is never filled in leads to onLoadFailed.
     */
    public static class PartPrepareState {


        private boolean needReload;

        private boolean needTryMakeup;

        private boolean success;

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setNeedTryMakeup(boolean tryRequired) {
            this.needTryMakeup = tryRequired;
        }

        public boolean isNeedTryMakeup() {
            return needTryMakeup;
        }

        public void setNeedReload(boolean needReload) {
            this.needReload = needReload;
        }

        public boolean isNeedReload() {
            return needReload;
        }
    }

    /**
     * 美妆处理回调
     */
    public static class BeautyCallback extends WeakViewPresenter<BeautyHost.BeautyView> {

        /**
         * Renderer listener that forwards events to the view; each handler checks getView() for
         * null before calling it.
         */
        private BeautyCallback(BeautyHost.BeautyView view) {
            super(view);
        }

        @Override
        public void onImagesSaved(boolean success, int faceIndex, final BitmapFileUtil file) {
            super.onImagesSaved(success, faceIndex, file);
            // A failed save cancels rendering instead of reporting a mode change.
            if (success) {
                BeautyHost.BeautyView view = getView();
                if (view != null) {
                    view.onModeChanged(faceIndex, file);
                }
            } else {
                BeautyHost.BeautyView view = getView();
                if (view != null) {
                    view.onRenderCanceled();
                }
            }
        }

        @Override
        public void onRenderComplete() {
            MakeupLogger.log("onLoadImageEnd");
            super.onRenderComplete();
            // Landmarks for all faces are cached when rendering completes, before the view loads
            // its initial data.
            FaceLandmarkCache.getInstance().cacheAllLandmarks();
            BeautyHost.BeautyView view = getView();
            if (view != null) {
                view.loadInitialData();
            }
        }

        @Override
        public void onMakeupApplied() {
            MakeupLogger.log("onSetMakingUpPartEnd");
            BeautyHost.BeautyView view = getView();
            if (view != null) {
                // Makeup application finishing is passed to the view as a loaded bitmap to apply.
                view.applyLoadedBitmap();
            }
        }

        @Override
        public void onHairMaskLoaded() {
            super.onHairMaskLoaded();
            BeautyHost.BeautyView view = getView();
            if (view != null) {
                // A loaded hair mask enables hair color in the view.
                view.onHairColorEnabled();
            }
        }

        @Override
        public void onFilterApplied() {
            super.onFilterApplied();
            BeautyHost.BeautyView view = getView();
            if (view != null) {
                // A finished filter application is passed to the view as a save retry.
                view.onSaveRetry();
            }
        }
    }
}
