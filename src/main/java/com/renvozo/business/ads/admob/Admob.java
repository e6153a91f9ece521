/*
 * Fetches one AdMob native content ad for an ad position and renders it in the style named by the
 * request's ui type. The constructor (from the config) or buildRequest (from the dsp node)
 * supplies the AdmobRequest. execute either reuses a native ad held in the shared MemCache under
 * cacheKey, or preloads a new one through AdmobDataManager, storing it in nativeAd and the cache
 * before calling onDspSuccess. render or layout then runs renderView, which checks the network,
 * the container and the ad before createNativeGenerator picks an icon, banner or gallery
 * generator. The cache entry is removed when a generator finishes or clear runs, and isFinished
 * tells onTimeout whether a timeout report is still due.
 */
package com.renvozo.business.ads.admob;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.listener.AdmobImageListener;
import com.renvozo.business.ads.admob.data.AdmobDataManager;
import com.renvozo.business.ads.admob.data.AdmobNativeAd;
import com.renvozo.business.ads.admob.ui.AdmobBannerGenerator;
import com.renvozo.business.ads.admob.ui.AdmobGalleryGenerator;
import com.renvozo.business.ads.admob.ui.AdmobIconGenerator;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.callback.TimerCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.cache.CacheModels;
import com.renvozo.business.ads.core.cpm.cache.MemCache;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmGenerator;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.dsp.bean.DspNode;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.dsp.bean.StartupDspConfigNode;
import com.renvozo.business.ads.core.dsp.parser.DspParserUtils;
import com.renvozo.business.ads.core.utils.Checks;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.NetUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

import org.w3c.dom.Node;

public final class Admob extends CpmDsp {

    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * ADMOB的原生广告实体类
     */
    private AdmobNativeAd nativeAd;

    /**
     * Render data from the latest render or layout call. execute passes its load params to the
     * preload, or null if nothing has been rendered yet.
     */
    private DspRender renderData;
    /**
     * Generator built for the request's ui type in createNativeGenerator, kept so destroy can
     * release it.
     */
    private CpmGenerator generator;
    /**
     * Request taken from the config in the constructor or built by buildRequest. renderView fails
     * straight away while it is null.
     */
    private AdmobRequest request;
    /**
     * Key for sharing the loaded ad through MemCache, made of the dsp name, the position and the
     * preload flag. It is left null by the no-arg constructor.
     */
    private CacheModels.CacheKey cacheKey;

    public Admob() {
    }

    /**
     * The config's AbsRequest must be an AdmobRequest because it is cast here. All null checks run
     * before any field is set, so a bad argument leaves the object untouched.
     */
    public Admob(@NonNull ConfigInfo.Config mConfig, @NonNull ICpmCallback mCpmCallback) {
        Checks.checkNotNull(mConfig);
        Checks.checkNotNull(mConfig.getConfigInfo());
        Checks.checkNotNull(mCpmCallback);

        this.mConfig = mConfig;
        this.mConfigInfo = mConfig.getConfigInfo();
        this.request = (AdmobRequest) this.mConfig.getAbsRequest();
        this.mCpmCallback = mCpmCallback;

        int position = this.mConfigInfo.getPosition();
        this.cacheKey = new CacheModels.CacheKey(this.mConfig.getDspName(), position, this.mConfigInfo.getUsePreload());
    }

    /**
     * Validates in this order: request, network, container, loaded ad. The first failing check
     * calls onDspRenderFailed and stops, so no view work is done without a loaded native content
     * ad.
     */
    private void renderView(DspRender dspRender) {
        if (DEBUG) {
            LogUtils.logInfo("Admob", "renderView render = " + dspRender);
        }
        // dspRender 缓存起来
        renderData = dspRender;
        if (request == null) {
            onDspRenderFailed();
            return;
        }

        if (!NetUtils.isNetworkConnected()) {
            if (DEBUG) {
                LogUtils.logInfo("Admob", "[renderView] [admob] network is unavailable, return");
            }
            onDspRenderFailed();
            return;
        }


        MtbBaseLayout adContainer = dspRender.getMtbBaseLayout();

        if (adContainer == null) {
            if (DEBUG) {
                LogUtils.logWarning("Admob", "[renderView] [admob] adContainer is null, load admob ad failed! return.");
            }
            onDspRenderFailed();
            return;
        }

        if (nativeAd == null || nativeAd.nativeContentAd == null) {
            if (DEBUG) {
                LogUtils.logWarning("Admob", "[onCreateAdmobNativeGenerator] mtbAdmobNativeAd is null, try to request new ad.");
            }
            onDspRenderFailed();
            return;
        }
        // Marks the container as holding an admob ad before the generator fills it.
        adContainer.setAdJson("admob");
        // 得到AdType
        int adType = request.getAdType();
        // The ad type is only logged here; createNativeGenerator chooses the generator by ui type.
        if (DEBUG) {
            LogUtils.logInfo("Admob", "[renderView] [admob] load ad type:" + adType);
        }
        createNativeGenerator(dspRender, request);
        // Asks the container to lay out again once generation has been started.
        adContainer.requestLayout();
    }

    /**
     * 执行创建ADMOB原生广告生成器逻辑
     *
     * @param dspRender 数据填充实体类
     * @param request   ADMOB广告接口实体类
     */
    private void createNativeGenerator(DspRender dspRender, AdmobRequest request) {
        if (DEBUG) {
            LogUtils.logInfo("Admob", "[onCreateAdmobNativeGenerator] START.");
        }
        // The ui type must match exactly; for example "ui_type_banner" selects
        // AdmobBannerGenerator. Any other value, null included, creates no generator and returns
        // here, showing a toast only in debug builds.
        if (TextUtils.equals("ui_type_icon", request.getUiType())) {
            // ui_type_icon
            if (DEBUG) {
                LogUtils.logInfo("Admob", "[Admob] onCreateAdmobNativeGenerator(): uiType = ui_type_icon");
            }
            generator = new AdmobIconGenerator(mConfig, request, renderData, nativeAd);
        } else if (TextUtils.equals("ui_type_banner", request.getUiType())) {
            // ui_type_banner
            if (DEBUG) {
                LogUtils.logInfo("Admob", "[Admob] onCreateAdmobNativeGenerator(): uiType = ui_type_banner");
            }
            generator = new AdmobBannerGenerator(mConfig, request, renderData, nativeAd);
        } else if (TextUtils.equals("ui_type_gallery", request.getUiType())) {
            // ui_type_gallery
            if (DEBUG) {
                LogUtils.logInfo("Admob", "[Admob] onCreateAdmobNativeGenerator(): uiType = ui_type_gallery");
            }
            generator = new AdmobGalleryGenerator(mConfig, request, renderData, nativeAd);
        } else {
            if (DEBUG) {
                Toast.makeText(MtbGlobalAdConfig.getApplication(), "广告配置的ui_type错误", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        if (DEBUG) {
            LogUtils.logInfo("Admob", "[Admob] onCreateAdmobNativeGenerator()");
        }

        // Both outcomes remove the cache entry, so the ad just used is not served again from
        // MemCache. Only failure also reports a render failure.
        generator.generate(new GeneratorCallback() {
            @Override
            public void onGeneratorSuccess() {
                if (DEBUG) {
                    LogUtils.logInfo("Admob", "[onCreateAdmobNativeGenerator] admob onGeneratorSuccess.");
                }
                MemCache.getInstance().remove(cacheKey);
            }

            @Override
            public void onGeneratorFail() {
                if (DEBUG) {
                    LogUtils.logInfo("Admob", "[onCreateAdmobNativeGenerator] admob onGeneratorFail, add Observer.");
                }
                MemCache.getInstance().remove(cacheKey);
                onDspRenderFailed();
            }
        });


        if (DEBUG) {
            LogUtils.logInfo("Admob", "[onCreateAdmobNativeGenerator] END.");
        }
    }

    /**
     * Builds the request only when none exists yet; a request from the constructor makes the node
     * be ignored. Each bundle node passes the value read so far as its default, so a later bundle
     * overrides an earlier one and a bundle missing a key keeps the earlier value.
     */
    @Override
    public void buildRequest(int position, String pageId, DspNode dspNode) {
        if (DEBUG) {
            LogUtils.logInfo("Admob", "buildRequest position=" + position + ", pageId=" + pageId);
        }

        String admobUnitId = null;
        String admobUiType = null;
        // -4095 marks "no admob_ad_type configured", so setAdType is skipped and the request keeps
        // its default of 0.
        int admobAdType = -4095;
        if (this.request == null) {
            if (dspNode != null) {
                if (DEBUG) {
                    LogUtils.logInfo("Admob", "dspNode:" + dspNode);
                }

                for (Node bundle : dspNode.bundle) {
                    admobUnitId = DspParserUtils.getXmlString(bundle, "admob_unit_id", admobUnitId);
                    admobUiType = DspParserUtils.getXmlString(bundle, "ui_type", admobUiType);
                    admobAdType = DspParserUtils.getXmlInt(bundle, "admob_ad_type", admobAdType);
                }
            }

            AdmobRequest.AdmobRequestBuilder builder = new AdmobRequest.AdmobRequestBuilder();
            builder.setPosition(position);
            // Empty values are not passed to the builder, so those fields stay unset on the
            // request.
            if (!TextUtils.isEmpty(admobUnitId)) {
                builder.setAdUnitId(admobUnitId);
            }
            if (!TextUtils.isEmpty(admobUiType)) {
                builder.setUiType(admobUiType);
            }
            if (!TextUtils.isEmpty(pageId)) {
                builder.setPageId(pageId);
            }
            if (admobAdType != -4095) {
                builder.setAdType(admobAdType);
            }
            if (DEBUG) {
                LogUtils.logDebug("Admob", "Admob=position:" + position + ",pageId:" + pageId
                        + ",admobUnitId:" + admobUnitId
                        + ",admobUiType:" + admobUiType
                        + ",admobAdType:" + admobAdType);
            }

            request = builder.build();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * destroy runs first, so render data, request and generator are released before the base class
     * clears. Then the cached ad is dropped and nativeAd and the callback are nulled, so this
     * instance can find an ad again only through MemCache.
     */
    @Override
    public void clear() {
        if (DEBUG) {
            LogUtils.logDebug("Admob", "Admob cpm destroy.");
        }
        destroy();
        super.clear();
        MemCache.getInstance().remove(cacheKey);
        nativeAd = null;
        mCpmCallback = null;
    }

    /**
     * Releases render data, request and generator when present. Unlike clear, it keeps nativeAd
     * and the cache entry.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (DEBUG) {
            LogUtils.logInfo("Admob", "destroy");
        }
        if (renderData != null) {
            renderData.destroy();
        }
        if (request != null) {
            request.destroy();
        }
        if (generator != null) {
            generator.destroy();
        }
    }

    /**
     * On a cache hit, marks both the config and its request with data type 2 and reports success
     * at once without loading. On a miss, preloads by the request's unit id and reports through
     * the listener.
     */
    @Override
    public void execute() {
        super.execute();
        if (isCacheAvailable()) {
            mConfig.setDataType(2);

            mConfig.getAbsRequest().setDataType(2);
            onDspSuccess();
        } else {
            if (DEBUG) {
                LogUtils.logDebug("Admob", "Admob cpm execute , config : " + mConfig);
            }

            AdmobRequest admobRequest = (AdmobRequest) mConfig.getAbsRequest();
            final String admobUnitId = admobRequest.getAdUnitId();
            // startTime lets each material report measure how long the load took.
            final long startTime = System.currentTimeMillis();
            AdmobDataManager.preload(admobUnitId, admobRequest, renderData != null ? renderData.getLoadParams() : null,
                    new AdmobImageListener() {
                @Override
                public void onError(int errorCode, CharSequence msg) {
                    // A result that arrives after this DSP stopped running is not passed to the
                    // base class. isFinished is still set, so onTimeout skips its report.
                    if (isRunning()) {
                        onDspFailure(errorCode);
                    }
                    isFinished = true;
                    ReportEvents.reportMaterial("admob", mConfigInfo.getPosition(), startTime,
                            "cpm", null, errorCode);
                }

                @Override
                public void onComplete(NativeContentAd nativeContentAd, boolean fromCache) {
                    if (DEBUG) {
                        LogUtils.logInfo("Admob", "onAdmobComplete() called with: "
                                + "nativeContentAd = [" + nativeContentAd + "]"
                                + ", materialIsFromCache = [" + fromCache + "]");
                    }
                    if (isRunning()) {
                        nativeAd = new AdmobNativeAd();
                        nativeAd.adType = "native_content_ad";
                        nativeAd.timeStamp = System.currentTimeMillis();
                        nativeAd.nativeContentAd = nativeContentAd;
                        // The ad is cached with the config's expire time before onDspSuccess, so a
                        // later isCacheAvailable with the same key can reuse it.
                        CacheModels.CacheValue cacheValue = new CacheModels.CacheValue(nativeAd, mConfig.getExpireTime());
                        MemCache.getInstance().put(cacheKey, cacheValue);
                        onDspSuccess();
                        // Only a fresh load is reported: 200 on success, or -100 when the DSP was
                        // cancelled while loading. An ad served from the data manager's cache
                        // sends no material report.
                        if (!fromCache) {
                            if (isCancel()) {
                                ReportEvents.reportMaterial("admob", mConfigInfo.getPosition(), startTime,
                                        "cpm", null, -100);
                            } else {
                                ReportEvents.reportMaterial("admob", mConfigInfo.getPosition(), startTime,
                                        "cpm", null, 200);
                            }
                        }
                    }
                    if (DEBUG) {
                        LogUtils.logDebug("Admob", "[onComplete] get().isCanceled() : " + isCancel());
                    }
                    isFinished = true;
                }
            });
        }
    }

    @Override
    public AbsRequest getRequest() {
        return request;
    }

    @Override
    public AdmobRequest getStartupRequest(String pageId) {
        // Builds a startup-page request from StartupAdClient. A missing startup config is replaced
        // by an empty node, so the getters below can still be called and the ui type and unit id
        // are whatever that node returns.
        int positionId = StartupAdClient.getInstance().getPositionId();
        StartupDspConfigNode startupDspConfigNode = StartupAdClient.getInstance().getStartupDspConfig();
        if (startupDspConfigNode == null) {
            if (DEBUG) {
                LogUtils.logError("Admob", "startupDspConfigNode == null !");
            }
            startupDspConfigNode = new StartupDspConfigNode();
        }
        AdmobRequest request = new AdmobRequest();
        request.setPosition(positionId);
        request.setPageId("startup_page_id");
        request.setSaleType("cpm");
        request.setClassPathName("com.renvozo.business.ads.admob.Admob");
        request.setUiType(startupDspConfigNode.getAdmobUiType());
        request.setAdUnitId(startupDspConfigNode.getAdmobUnitId());
        return request;
    }

    /**
     * Copies a cached AdmobNativeAd into nativeAd when one is present. On a miss nativeAd keeps
     * its current value, so an ad this instance loaded earlier still counts as available.
     */
    @Override
    public boolean isCacheAvailable() {
        CacheModels.CacheValue value = MemCache.getInstance().get(cacheKey);
        if (value != null && value.getData() instanceof AdmobNativeAd) {
            nativeAd = (AdmobNativeAd) value.getData();
        }

        if (DEBUG) {
            LogUtils.logWarning("Admob", "[hasCache] final hasCache : " + (nativeAd == null));
        }
        return nativeAd != null;
    }

    @Override
    public void layout(DspRender renderData) {
        if (DEBUG) {
            LogUtils.logDebug("Admob", "Admob cpm layout.");
        }
        renderView(renderData);
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        if (DEBUG) {
            LogUtils.logDebug("Admob", "onTimeOut "
                    + "\nstate : -100 "
                    + "\nconfig : " + mConfig
                    + "\nisFinished : " + isFinished);
        }
        // Reports a timeout CPM with code -100 only if no load callback has finished yet. The
        // start time is estimated by stepping back from now by the timeout: if getTimeout()
        // returns 3, the reported time is 3000 ms before now.
        if (!isFinished) {
            //超时上报一条CPM
            ReportEvents.reportCpm(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "admob",
                    (long) (System.currentTimeMillis() - mConfig.getTimeout() * 1000.0), mConfigInfo.getPosition(), -100, null);
        }
    }

    /**
     * Unlike layout, render first checks the config and the render's view request, sets that
     * request's data type to 2 and marks the container, and only then runs renderView, which
     * repeats its own checks.
     */
    @Override
    public void render(DspRender render, TimerCallback timerCallback) {
        super.render(render, timerCallback);
        if (DEBUG) {
            LogUtils.logInfo("Admob", "[render][round][admob] admob render=" + render + ", mConfig :" + mConfig);
        }
        if (mConfig == null || render == null) {
            onDspRenderFailed();
            return;
        }

        AbsRequest request = render.getViewRequest();
        if (request == null) {
            if (DEBUG) {
                LogUtils.logInfo("Admob", "[render][admob] request is null");
            }
            onDspRenderFailed();
            return;
        }
        request.setDataType(2);

        MtbBaseLayout mtbBaseLayout = render.getMtbBaseLayout();
        if (mtbBaseLayout == null) {
            if (DEBUG) {
                LogUtils.logInfo("Admob", "[render][admob] mtbBaseLayout is null");
            }
            onDspRenderFailed();
            return;
        }
        mtbBaseLayout.setAdJson("admob");
        renderData = render;
        renderView(render);
        if (DEBUG) {
            LogUtils.logInfo("Admob", "[render] [admob] admob ad");
        }
    }
}
