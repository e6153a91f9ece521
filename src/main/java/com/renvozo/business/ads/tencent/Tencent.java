/*
 * Connects GDT native ads to the CPM DSP framework. buildRequest turns a DSP node into
 * TencentProperties and a TencentRequest. execute loads an ad through TencentAdsLoadTask, then
 * downloads its icon and/or image through a BatchLoadTask whose onSuccess caches the bean in
 * MemCache under cacheKey and reports DSP success. layout and render pick a generator by uiType to
 * draw the ad; render first loads or reuses an ad itself. adsBean, params, request and renderer
 * are shared across these calls, and destroy releases them.
 */
package com.renvozo.business.ads.tencent;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.ProgressCallback;
import com.renvozo.business.ads.core.callback.TimerCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.cache.CacheModels;
import com.renvozo.business.ads.core.cpm.cache.MemCache;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmGenerator;
import com.renvozo.business.ads.core.cpm.s2s.BatchLoadTask;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.dsp.bean.DspNode;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.dsp.bean.StartupDspConfigNode;
import com.renvozo.business.ads.core.dsp.parser.DspParserUtils;
import com.renvozo.business.ads.core.utils.Checks;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.NetUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.tencent.generator.TencentBannerGenerator;
import com.renvozo.business.ads.tencent.generator.TencentGalleryGenerator;
import com.renvozo.business.ads.tencent.generator.TencentIconGenerator;
import com.renvozo.business.ads.tencent.generator.TencentInterstitialFullScreenGenerator;
import com.renvozo.business.ads.tencent.generator.TencentInterstitialGenerator;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.net.HttpURLConnection;

import org.w3c.dom.Node;

/**
 * 腾讯gdt请求
 */
public final class Tencent extends CpmDsp implements BatchLoadTask.BatchLoadListener {
    /**
     * Gates every log call in this class and the debug toast for an unknown ui_type.
     */
    private static final boolean DEBUG = com.renvozo.business.ads.core.utils.LogUtils.enabled;

    /**
     * The loaded ad. It is set by execute or render, or taken from the cache by isCacheAvailable,
     * and it is read through getLoadData so TencentAdsLoadTask.start can skip the network. destroy
     * sets it to null.
     */
    private TencentAdsBean adsBean;
    /**
     * Filled by parseDspNode in buildRequest; when still null, execute takes it from the request.
     */
    private TencentProperties params;
    private TencentRequest request;
    private CacheModels.CacheKey cacheKey;
    /**
     * 1 for gallery and icon, 2 for every other ui_type; passed to the BatchLoadTask that
     * downloads the images.
     */
    private int renderType;
    private BatchLoadTask imageCallback;
    /**
     * Reset before each image request and passed to the material reports; when both images are
     * requested, the second request's time is kept.
     */
    private long downloadStartTime;

    /**
     * The generator most recently created by renderView; destroy calls its destroy.
     */
    private CpmGenerator renderer;

    /**
     * Native 广告状态
     */
    private int adStatus = 0;

    /**
     * Leaves config, callback, request and cache key null; buildRequest and getStartupRequest use
     * none of them.
     */
    public Tencent() {

    }

    /**
     * 构造方法
     *
     * @param mConfig      CPM的前置参数
     * @param mCpmCallback 请求的结果回调
     */
    public Tencent(@NonNull ConfigInfo.Config mConfig, @NonNull ICpmCallback mCpmCallback) {
        // The config, its config info and the callback must all be non-null; each is checked
        // before any field is assigned.
        Checks.checkNotNull(mConfig);
        Checks.checkNotNull(mConfig.getConfigInfo());
        Checks.checkNotNull(mCpmCallback);
        this.mConfig = mConfig;
        this.mConfigInfo = mConfig.getConfigInfo();
        this.mCpmCallback = mCpmCallback;
        // Assumes the config's request is a TencentRequest; any other type throws
        // ClassCastException here.
        request = (TencentRequest) mConfig.getAbsRequest();
        // One key per DSP name, position and preload flag. onSuccess() fills this entry, and
        // destroy() and renderView() remove it.
        cacheKey = new CacheModels.CacheKey(mConfig.getDspName(), mConfigInfo.getPosition(), mConfigInfo.getUsePreload());
    }

    /**
     * 获取dsp_node里面的属性值并赋值给TencentParams
     *
     * @param mDspNode dsp节点
     */
    private void parseDspNode(DspNode mDspNode) {
        // Reparses when there are no params yet or the current ones miss a field. Complete params
        // are kept unchanged.
        if (params == null || params.hasEmptyField()) {
            // Each of the three values ends as the result of the last getXmlString call over all
            // bundle nodes, starting from null.
            String tencentAppId = null;
            String tencentPosId = null;
            String uiType = null;
            // A fresh TencentProperties replaces the old one even when mDspNode is null, so fields
            // not found keep that object's defaults.
            params = new TencentProperties();
            if (mDspNode != null) {
                for (Node node : mDspNode.bundle) {
                    tencentPosId = DspParserUtils.getXmlString(node, "tencent_pos_id", tencentPosId);
                    tencentAppId = DspParserUtils.getXmlString(node, "tencent_app_id", tencentAppId);
                    uiType = DspParserUtils.getXmlString(node, "ui_type", uiType);
                }
            }

            // Only values that were found overwrite the defaults.
            if (tencentPosId != null) {
                params.posId = tencentPosId;
            }
            if (tencentAppId != null) {
                params.appId = tencentAppId;
            }

            if (uiType != null) {
                params.uiType = uiType;
            }
        }
    }

    /**
     * 显示广告view
     *
     * @param dspRender 展示view的承载view
     */
    private void renderView(DspRender dspRender) {
        // The cache entry is dropped as soon as the ad is shown, so a later isCacheAvailable
        // cannot hand out the same ad again.
        MemCache.getInstance().remove(getCacheKey());
        // Falls back to the config's request when buildRequest was never called on this instance.
        if (request == null) {
            request = (TencentRequest) mConfig.getAbsRequest();
        }
        // 设置广告来源
        dspRender.getMtbBaseLayout().setAdJson("gdt");
        // Each of the five known ui_types maps to its own generator, and each generator receives
        // the current adsBean and this DSP. For example, "ui_type_icon" creates a
        // TencentIconGenerator.
        if ("ui_type_gallery".equals(request.getProperties().uiType)) {
            if (DEBUG) {
                com.renvozo.business.ads.core.utils.LogUtils.logInfo("Tencent", "[Tencent] renderView(): uiType = ui_type_gallery");
            }
            renderer = new TencentGalleryGenerator(mConfig, request, dspRender, adsBean, this);
        } else if ("ui_type_banner".equals(request.getProperties().uiType)) {
            if (DEBUG) {
                com.renvozo.business.ads.core.utils.LogUtils.logInfo("Tencent", "[Tencent] renderView(): uiType = ui_type_banner");
            }
            renderer = new TencentBannerGenerator(mConfig, request, dspRender, adsBean, this);
        } else if ("ui_type_icon".equals(request.getProperties().uiType)) {
            if (DEBUG) {
                com.renvozo.business.ads.core.utils.LogUtils.logInfo("Tencent", "[Tencent] renderView(): uiType = ui_type_icon");
            }
            renderer = new TencentIconGenerator(mConfig, request, dspRender, adsBean, this);
        } else if ("ui_type_interstitial".equals(request.getProperties().uiType)) {
            if (DEBUG) {
                com.renvozo.business.ads.core.utils.LogUtils.logInfo("Tencent", "[Tencent] renderView(): uiType = ui_type_interstitial");
            }
            renderer = new TencentInterstitialGenerator(mConfig, request, dspRender, adsBean, this);
        } else if ("ui_type_interstitial_full_screen".equals(request.getProperties().uiType)) {
            if (DEBUG) {
                com.renvozo.business.ads.core.utils.LogUtils.logInfo("Tencent", "[Tencent] renderView(): uiType = ui_type_interstitial_full_screen");
            }
            renderer = new TencentInterstitialFullScreenGenerator(mConfig, request, dspRender, adsBean, this);
        } else {
            // For an unknown ui_type nothing is drawn: the method returns early, and renderer
            // keeps whatever it held before.
            if (DEBUG) {
                Toast.makeText(MtbGlobalAdConfig.getApplication(), "广告配置的ui_type错误", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (DEBUG) {
            com.renvozo.business.ads.core.utils.LogUtils.logInfo("Tencent", "[Tencent] renderView(): generator()");
        }
        // 渲染view
        renderer.generateWithoutCallback();
    }

    /**
     * Called from the load task's status listener. adStatus becomes -1 when there is no ad data or
     * the app status is 4, and 0 otherwise; status 2, for example, gives 0.
     */
    public void adStatusChanged(NativeADDataRef nativeADDataRef) {
        if (nativeADDataRef == null) {
            adStatus = -1;
        } else {
            adStatus = (nativeADDataRef.getAPPStatus() != 4 ? 0 : -1);
        }
    }

    /* --------------------start实现来自DSP类的(render)方法------------------ */

    @Override
    public void buildRequest(int idx, String adPositionId, DspNode dspNode) {
        // Each call parses the node and then replaces request with a new TencentRequest that holds
        // the params just parsed, the page id and the position.
        if (DEBUG) {
            com.renvozo.business.ads.core.utils.LogUtils.logInfo("Tencent", "[buildRequest] position = " + idx + " pageId = " + adPositionId + " dspNode = " + dspNode);
        }
        parseDspNode(dspNode);
        request = new TencentRequest();
        request.setClassPathName("com.renvozo.business.ads.tencent.Tencent");
        request.setProperties(params);
        request.setPageId(adPositionId);
        request.setPosition(idx);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Order: base clear, then destroy, then dropping the callback. With the callback null, onError
     * and onSuccess skip their failure and success handling but still send material reports, and
     * onTimeout sends nothing.
     */
    @Override
    public void clear() {
        super.clear();
        destroy();
        mCpmCallback = null;
    }

    /**
     * Releases the cache entry, the request's objects, the renderer and the ad. The request and
     * renderer fields themselves stay set.
     */
    @Override
    public void destroy() {
        super.destroy();
        //clear cache
        MemCache.getInstance().remove(cacheKey);
        if (request != null) {
            // 让Request去释放对象
            request.reset();
        }

        // 清除在View渲染时保存的对象
        if (renderer != null) {
            renderer.destroy();
        }
        adsBean = null;
    }

    /**
     * Network path: load one ad, download its images, then cache it and report success from
     * onSuccess. If the load fails, onDspFailure is called.
     */
    @Override
    public void execute() {
        super.execute();
        MultiProcessFlag.setMultiProcess(true);
        if (DEBUG) {
            com.renvozo.business.ads.core.utils.LogUtils.logInfo("Tencent", "execute: request = " + mConfig.getAbsRequest());
        }
        // params is null when buildRequest was not called here; request must then be set, or this
        // dereference fails.
        if (params == null) {
            params = request.getProperties();
        }
        // Every execute overwrites the position with the one from the config info.
        params.position = mConfigInfo.getPosition();
        // Only uiType decides renderType. For example, "ui_type_banner" gives 2, "ui_type_gallery"
        // gives 1, and an empty or unknown value also gives 2.
        if ("ui_type_gallery".equals(params.uiType)) {
            renderType = 1;
        } else if ("ui_type_banner".equals(params.uiType)) {
            renderType = 2;
        } else if ("ui_type_icon".equals(params.uiType)) {
            renderType = 1;
        } else if ("ui_type_interstitial".equals(params.uiType)) {
            renderType = 2;
        } else if ("ui_type_interstitial_full_screen".equals(params.uiType)) {
            renderType = 2;
        } else {
            renderType = 2;
        }
        // retainCallback is true, so the task keeps this callback when it loads from the network.
        TencentAdsLoadTask mTencentAdsLoadTask = new TencentAdsLoadTask(MtbGlobalAdConfig.getApplication(), this, params, new TencentAdsLoadTask.LoadCallback() {
            @Override
            public void onLoadFailed(int errorCode) {
                if (DEBUG) {
                    com.renvozo.business.ads.core.utils.LogUtils.logInfo("Tencent", "[execute] reason = " + errorCode);
                }
                // Results that arrive after the DSP stopped running are ignored.
                if (isRunning()) {
                    onDspFailure(errorCode);
                }
            }

            @Override
            public void onLoadSuccess(TencentAdsBean ads) {
                if (DEBUG) {
                    com.renvozo.business.ads.core.utils.LogUtils.logInfo("Tencent", "[execute] tencentAdsBean = " + ads);
                }
                if (isRunning()) {
                    // The load is marked finished here, but success is reported only after the
                    // images arrive, in onSuccess or onError.
                    isFinished = true;
                    adsBean = ads;
                    // Without native data no download starts, so neither success nor failure is
                    // reported from this path.
                    if (ads.getNativeADDataRef() != null) {
                        imageCallback = new BatchLoadTask(Tencent.this, renderType, "gdt");
                        // Icon ads download only the image, gallery ads download only the icon,
                        // and every other type downloads both through the same BatchLoadTask.
                        if (!"ui_type_icon".equals(params.uiType)) {
                            downloadStartTime = System.currentTimeMillis();
                            DataManager.NetRequests.requestUnlessCached(ads.getNativeADDataRef().getIconUrl(), false, imageCallback);
                        }
                        if (!"ui_type_gallery".equals(params.uiType)) {
                            downloadStartTime = System.currentTimeMillis();
                            DataManager.NetRequests.requestUnlessCached(ads.getNativeADDataRef().getImgUrl(), false, imageCallback);
                        }

                    }
                }
            }
        }, request, true);
        // The config must be set before start so the task can mark its data type as cached (2) or
        // network (1).
        mTencentAdsLoadTask.setConfig(mConfig);
        mTencentAdsLoadTask.start();
    }

    public int getAdStatus() {
        return adStatus;
    }

    public CacheModels.CacheKey getCacheKey() {
        return cacheKey;
    }

    /**
     * Read by TencentAdsLoadTask.start: a non-null value skips the network load.
     */
    public Object getLoadData() {
        return adsBean;
    }

    @Override
    public AbsRequest getRequest() {
        return request;
    }

    /**
     * Builds the startup request from StartupAdClient's settings rather than from a DSP node. The
     * page id and sale type are fixed.
     */
    @Override
    public TencentRequest getStartupRequest(String adPostionId) {
        int position = StartupAdClient.getInstance().getPositionId();
        StartupDspConfigNode startupDspConfigNode = StartupAdClient.getInstance().getStartupDspConfig();
        // With no startup config, an empty node is used, so uiType, appId and posId come from that
        // node's getters.
        if (startupDspConfigNode == null) {
            if (DEBUG) {
                com.renvozo.business.ads.core.utils.LogUtils.logError("Tencent", "startupDspConfigNode == null !");
            }
            startupDspConfigNode = new StartupDspConfigNode();
        }
        TencentRequest tencentRequest = new TencentRequest();
        tencentRequest.setPosition(position);
        tencentRequest.setPageId("startup_page_id");
        tencentRequest.setSaleType("cpm");
        tencentRequest.setClassPathName("com.renvozo.business.ads.tencent.Tencent");

        TencentProperties tencentProperties = new TencentProperties();

        tencentProperties.position = position;
        tencentProperties.uiType = startupDspConfigNode.getGdtUiType();
        tencentProperties.appId = startupDspConfigNode.getGdtAppId();
        tencentProperties.posId = startupDspConfigNode.getGdtUnitId();
        tencentRequest.setProperties(tencentProperties);

        return tencentRequest;
    }

    /**
     * As a side effect, a cached TencentAdsBean becomes adsBean. A miss, or cached data of another
     * type, returns false and leaves adsBean unchanged.
     */
    @Override
    public boolean isCacheAvailable() {
        CacheModels.CacheValue cacheValue = MemCache.getInstance().get(cacheKey);
        if (cacheValue != null && (cacheValue.getData() instanceof TencentAdsBean)) {
            adsBean = (TencentAdsBean) cacheValue.getData();
            if (adsBean != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示广告
     *
     * @param dspRender 显示广告的载体（LinearLayout）
     */
    @Override
    public void layout(DspRender dspRender) {
        // Draws only the ad already held in adsBean; it loads nothing.
        renderView(dspRender);
    }

    /**
     * Loads nothing and reports progress -1 to a non-null callback.
     */
    @Override
    public void loadNext(int idx, String adPositionId, ProgressCallback progressCallback) {
        if (DEBUG) {
            com.renvozo.business.ads.core.utils.LogUtils.logInfo("Tencent", "[loadNext] position = " + idx);
        }
        if (progressCallback != null) {
            progressCallback.onProgress(-1);
        }
    }

    /**
     * Image download failed. The DSP failure uses code -1000 while the DSP is running and has a
     * callback, and the material report carries the download's error code in every case.
     */
    @Override
    public void onError(int errorCode) {
        if (DEBUG) {
            com.renvozo.business.ads.core.utils.LogUtils.logInfo("Tencent", "Download Gdt image resources error，上报腾讯LoadMaterial. errorCode : " + errorCode);
        }
        if (mCpmCallback != null && isRunning()) {
            onDspFailure(-1000);
        }
        ReportEvents.reportMaterial(mConfig.getAbsRequest().getDspExactName(), mConfig.getAbsRequest().getAdSubType(), downloadStartTime, "cpm", null, errorCode);
    }

    /**
     * Images are ready. The ad is cached and success is reported only while the DSP is running and
     * has a callback.
     */
    @Override
    public void onSuccess(boolean cached) {
        if (DEBUG) {
            com.renvozo.business.ads.core.utils.LogUtils.logInfo("Tencent", "Donwload Gdt image resources succeed cached = [" + cached + "]");
        }
        if (mCpmCallback != null && isRunning()) {
            if (DEBUG) {
                com.renvozo.business.ads.core.utils.LogUtils.logInfo("Tencent", "Download Gdt image resources succeed. mCpmCallback != null && isRunning().");
            }
            // The entry expires after the config's expire time.
            MemCache.getInstance().put(cacheKey, new CacheModels.CacheValue(adsBean, mConfig.getExpireTime()));
            onDspSuccess();
        }
        // cached is true when the images came from an existing cache, in which case no material
        // report is sent.
        if (!cached) { //优先读取缓存不用上报
            if (DEBUG) {
                com.renvozo.business.ads.core.utils.LogUtils.logInfo("Tencent", "Donwload TencentAd image resources onSuccess load material");
            }
            ReportEvents.reportMaterial(mConfig.getAbsRequest().getDspExactName(), mConfig.getAbsRequest().getAdSubType(), downloadStartTime, "cpm", null, HttpURLConnection.HTTP_OK);
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        // Skipped after clear(), which sets the callback to null.
        if (mCpmCallback != null) {
            // The start time reported is now minus the timeout in milliseconds. Result code -100
            // is the same code the load task uses for a timeout.
            ReportEvents.reportCpm(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "gdt", (long) (System.currentTimeMillis() - (mConfig.getTimeout() * 1000.0)), mConfigInfo.getPosition(), -100, null);
        }
    }

    /**
     * 用于显示DSP
     *
     * @param dspRender         展示DSP的承载view
     * @param DspRenderCallBack DSP显示对外的回调
     */
    @Override
    public void render(DspRender dspRender, TimerCallback DspRenderCallBack) {
        // Checks run in order: config, view request, network, layout. The first failure calls
        // onDspRenderFailed and returns.
        super.render(dspRender, DspRenderCallBack);
        if (DEBUG) {
            LogUtils.logInfo("Tencent", "[render] render = " + dspRender + " DspRenderCallBack = " + DspRenderCallBack + ":mConfig:" + mConfig);
        }

        // 1. 判断DSP是否ready
        if (mConfig == null) {
            if (DEBUG) {
                LogUtils.logWarning("Tencent", "mCpmObject is null !");
            }
            onDspRenderFailed();
            return;
        }

        // 获取DSP请求数据
        final TencentRequest tencentRequest = (TencentRequest) dspRender.getViewRequest();
        if (tencentRequest == null) {
            if (DEBUG) {
                LogUtils.logWarning("Tencent", "tencentRequest is null !");
            }
            onDspRenderFailed();
            return;
        }

        if (!NetUtils.isNetworkConnected()) {
            if (DEBUG) {
                LogUtils.logWarning("Tencent", "network is not available!");
            }
            onDspRenderFailed();
            return;
        }
        // 2. 判断MtbBaseLayout是否有效
        final MtbBaseLayout mtbBaseLayout = dspRender.getMtbBaseLayout();
        if (mtbBaseLayout == null) {
            if (DEBUG) {
                LogUtils.logInfo("Tencent", "[render][gdt] mtbBaseLayout is null");
            }
            onDspRenderFailed();
            return;
        }
        // 设置广告来源
        mtbBaseLayout.setAdJson("gdt");

        final TencentProperties properties = tencentRequest.getProperties();
        // Here the position comes from the view request's ad subtype, not from the config info as
        // in execute.
        properties.position = tencentRequest.getAdSubType();
        // Loads with the layout's context. If adsBean is already held or found in the cache,
        // onLoadSuccess runs at once with that bean, without a network call. retainCallback
        // follows dspRender.isWaitLoad().
        new TencentAdsLoadTask(dspRender.getMtbBaseLayout().getContext(), this, properties, new TencentAdsLoadTask.LoadCallback() {
            @Override
            public void onLoadFailed(int errorCode) {
                // A load failure here is only logged; no render failure is reported.
                if (DEBUG) {
                    LogUtils.logInfo("Tencent", "[onADLoadedFailed] reason = " + errorCode);
                }
            }

            @Override
            public void onLoadSuccess(TencentAdsBean ads) {
                if (DEBUG) {
                    LogUtils.logInfo("Tencent", "[onADLoadedSuccess] tencentAdsBean = " + ads);
                }
                // adsBean is set before renderView(), which passes it to the generator.
                adsBean = ads;
                renderView(dspRender);
                // The impression is reported once renderView has returned.
                TencentReport.reportImpression(tencentRequest, dspRender.getLoadParams());
            }
        }, request, dspRender.isWaitLoad()).start();
    }

}
