/*
 * Runs one Baidu native ad through the CPM dispatch cycle. buildRequest or getStartupRequest fills
 * a CpmRequest whose CpmInfo carries the ui_type in url, the placement id in name and the app id
 * in extra. execute either answers at once from a held or cached NativeResponse, or asks the Baidu
 * SDK for one. handleLoaded then fetches images through a BatchLoadTask, whose onSuccess, onError
 * and onTimeout callbacks finish and report the run, and layout later picks a generator by ui_type
 * to draw the response. The nativeAd, property and cacheKey fields carry state between these
 * steps; onSuccess stores the response in MemCache under cacheKey, and layout or clear remove it.
 */
package com.renvozo.business.ads.baidu;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.baidu.generator.BaiduBannerGenerator;
import com.renvozo.business.ads.baidu.generator.BaiduGalleryGenerator;
import com.renvozo.business.ads.baidu.generator.BaiduIconGenerator;
import com.renvozo.business.ads.baidu.generator.BaiduInterstitialFullScreenGenerator;
import com.renvozo.business.ads.baidu.generator.BaiduInterstitialGenerator;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.cache.CacheModels.CacheKey;
import com.renvozo.business.ads.core.cpm.cache.CacheModels.CacheValue;
import com.renvozo.business.ads.core.cpm.cache.MemCache;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmGenerator;
import com.renvozo.business.ads.core.cpm.generator.CpmInfo;
import com.renvozo.business.ads.core.cpm.generator.CpmRequest;
import com.renvozo.business.ads.core.cpm.s2s.BatchLoadTask;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.dsp.bean.DspNode;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.dsp.bean.StartupDspConfigNode;
import com.renvozo.business.ads.core.dsp.parser.DspParserUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

import java.util.List;

import org.w3c.dom.Node;

/**
 * 百度广告插入层
 *
 */
public class Baidu extends CpmDsp implements BatchLoadTask.BatchLoadListener {
    private static final boolean DEBUG = LogUtils.isEnabled;
    /** 请求开始时间,分发之前开始计时 */
    private long startTime;
    /**
     * Taken from the global application in the config constructor and nulled by clear.
     */
    private Context context;
    private CpmRequest request;
    private CpmInfo property;
    private NativeResponse nativeAd;
    /**
     * Batch of image downloads started by handleLoaded; it is assigned only there, so once it is
     * set, later load results on this instance are ignored.
     */
    private BatchLoadTask s2sStrategy;
    /**
     * Generator chosen by layout for the ui_type; clear destroys it.
     */
    private CpmGenerator renderer;
    /** 素材开始请求时间，上报时对应为上报素材 */
    private long materialRequestTime;
    /**
     * Built from "baidu", the position and the preload flag; isCacheAvailable reads the MemCache
     * entry under it, onSuccess writes it, and layout and clear remove it.
     */
    private CacheKey cacheKey;

    /**
     * Leaves cacheKey null, which execute makes up for by building the key there.
     */
    public Baidu() {
        // do nothing
    }

    /**
     * The context comes from the global application rather than from a caller, and the request
     * already held by the config is reused, cast to CpmRequest.
     */
    public Baidu(ConfigInfo.Config config, ICpmCallback callback) {
        context = MtbGlobalAdConfig.getApplication();
        mConfig = config;
        mConfigInfo = config.getConfigInfo();
        mCpmCallback = callback;
        request = (CpmRequest) mConfig.getAbsRequest();
        cacheKey = new CacheKey("baidu", mConfigInfo.getPosition(), mConfigInfo.getUsePreload());
    }

    /**
     * Failure path for the SDK load: marks the run finished, reports the DSP result with -100 if
     * the run was cancelled or with the given code otherwise, and passes the code to onDspFailure.
     * With no callback left, for instance after clear, nothing is reported.
     */
    private void setState(int errorCode) {
        if (DEBUG) {
            LogUtils.logError("Baidu", "onError cpm = " + mConfig);
        }

        if (mCpmCallback != null) {
            isFinished = true;
            ReportEvents.reportCpm(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "baidu", startTime, mConfigInfo.getPosition(), isCancel() ?
                    -100 : errorCode, null);
            onDspFailure(errorCode);
        }
    }

    /**
     * Success path for the SDK load: keeps the response and starts the image downloads it needs.
     * The run is not marked finished or successful here; that waits for onSuccess or onError of
     * the BatchLoadTask.
     */
    private void handleLoaded(NativeResponse nativeResponse) {

        if (DEBUG) {
            LogUtils.logInfo("Baidu", "[onAdLoaded] Available="+nativeResponse.a(context)+", cpm=" + mConfig);
        }

        // Drops the response if the run has stopped or a batch was already started, so only the
        // first response of a run is used.
        if (!isRunning() || s2sStrategy != null) {
            return;
        }

        nativeAd = nativeResponse;

        // 需要同时下载的素材的个数
        int count = 1;
        // The count matches the number of requestUnlessCached calls below: gallery gives 1 and
        // requests only c(), icon gives 1 and requests only d(), and every other ui_type, an
        // unknown one included, gives 2 and requests both.
        if ("ui_type_gallery".equals(property.getUrl())) {
            // 只有首图
            count = 1;
        } else if ("ui_type_banner".equals(property.getUrl())) {
            // 首图 + icon
            count = 2;
        } else if ("ui_type_icon".equals(property.getUrl())) {
            // 只有主图
            count = 1;
        } else if ("ui_type_interstitial".equals(property.getUrl())) {
            // 首图 + icon
            count = 2;
        } else if ("ui_type_interstitial_full_screen".equals(property.getUrl())) {
            // 首图 + icon
            count = 2;
        } else {
            // 其他类型同时下载首图和 icon
            count = 2;
        }

        // This instance is the batch's listener, so the download outcome arrives in onSuccess or
        // onError below.
        s2sStrategy = new BatchLoadTask(this, count, "baidu");
        if (!"ui_type_icon".equals(property.getUrl())) {
            // When both requests are made the second assignment wins, so the material report times
            // from the later start.
            materialRequestTime = System.currentTimeMillis();
            DataManager.NetRequests.requestUnlessCached(nativeAd.c(), false, s2sStrategy);
        }
        if (!"ui_type_gallery".equals(property.getUrl())) {
            materialRequestTime = System.currentTimeMillis();
            DataManager.NetRequests.requestUnlessCached(nativeAd.d(), false, s2sStrategy);
        }
        // The DSP request is reported as 200 here, or -100 if cancelled, while the images may
        // still be downloading.
        ReportEvents.reportCpm(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "baidu", startTime, mConfigInfo.getPosition(), isCancel() ?
                -100 : 200, null);
    }

    /**
     * Builds the property when there is none yet or the current one is not valid. A null dspNode
     * gives a CpmInfo carrying only the ad id. Keys found in no node stay unset.
     */
    private void prepareProperty(DspNode dspNode) {
        if (property == null || !property.isValid()) {
            property = new CpmInfo();
            String placementId = null;
            String appId = null;
            String url = null;
            if (dspNode != null) {
                // Each value found so far is passed as the fallback, so when two bundle nodes
                // carry the same key, the later node's value is kept.
                for (Node node : dspNode.bundle) {
                    //ui_type
                    url = DspParserUtils.getXmlString(node, "ui_type", url);
                    placementId = DspParserUtils.getXmlString(node, "placement_id", placementId);
                    appId = DspParserUtils.getXmlString(node, "app_id", appId);
                }
            }
            // The ad id is set even for a null dspNode or an empty bundle, so every newly built
            // property names baidu.
            property.setAdId("baidu");
            if (url != null) {
                property.setUrl(url);
            }
            if (placementId != null) {
                property.setName(placementId);
            }
            if (appId != null) {
                property.setExtra(appId);
            }
        }
    }

    /**
     * Replaces any earlier request but keeps a still-valid property, which becomes the request's
     * data; execute reads it back from there when property is null.
     */
    @Override
    public void buildRequest(int adPositionKey, String pageId, DspNode dspNode) {
        prepareProperty(dspNode);
        request = new CpmRequest<>();
        request.setClassPathName("com.renvozo.business.ads.baidu.Baidu");
        request.setPageId(pageId);
        request.setPositionId(adPositionKey);
        request.setData(property);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Releases the run: drops the callback so later SDK or download results report nothing,
     * removes the cached response for this key, cancels any pending downloads and destroys the
     * generator.
     */
    @Override
    public void clear() {
        super.clear();
        if (DEBUG) {
            LogUtils.logInfo("Baidu", "clear.");
        }
        context = null;
        nativeAd = null;
        mCpmCallback = null;
        MemCache.getInstance().remove(cacheKey);
        if (s2sStrategy != null) {
            s2sStrategy.cancel();
        }
        if (renderer != null) {
            renderer.destroy();
        }
    }

    /**
     * Either finishes at once from a held or cached response, marking data type 2, or starts a
     * fresh SDK load marked data type 1. The SDK listener routes a failure to setState with the
     * error's ordinal and a success to handleLoaded.
     */
    @Override
    public void execute() {
        super.execute();

        if (DEBUG) {
            LogUtils.logInfo("Baidu", mConfig.getDspName() + " is executing" +
                    " with mCacheKey = " + cacheKey + " nativeAd = " + nativeAd);
        }

        // The no-arg constructor leaves cacheKey unset, so the key is built here from the config
        // info.
        if (cacheKey == null) {
            cacheKey = new CacheKey("baidu", mConfigInfo.getPosition(), mConfigInfo.getUsePreload());
        }

        // isCacheAvailable also stores the cached response into nativeAd, so a later layout has a
        // response to draw.
        if (nativeAd != null || isCacheAvailable()) {
            if (request != null) {
                request.setDataType(2);
            }
            // Without a callback only the request's data type changes and no success is signalled.
            if (mCpmCallback != null) {
                mConfig.setDataType(2);
                onDspSuccess();
            }
            return;
        }

        // With no property prepared, the request's data is used; its name and extra are then read
        // as the placement id and the app id.
        if (property == null) {
            property = request.getData();
        }

        if (DEBUG) {
            LogUtils.logInfo("Baidu", "placementId:" + property.getName());
        }
        if (DEBUG) {
            LogUtils.logInfo("Baidu", "appId:" + property.getExtra());
        }
        mConfig.setDataType(1);
        request.setDataType(1);

        // Taken only for a real SDK load; it is the base for the reportCpm timings in setState,
        // handleLoaded and onTimeout.
        startTime = System.currentTimeMillis();

        //设置百度SDK的 appId
        com.baidu.mobads.a_2.a(context, property.getExtra());

        // The loader is bound to the context, the placement id held in property.getName(), and a
        // listener for both outcomes.
        com.baidu.mobad.feeds.a_2 listNetworkLoader = new com.baidu.mobad.feeds.a_2(
            context,
            property.getName(),
            new com.baidu.mobad.feeds.a_2.a_3() {
                @Override
                public void a(NativeErrorCode nativeErrorCode) {
                    if (DEBUG) {
                        LogUtils.logWarning("Baidu", "onNativeFail reason:" + nativeErrorCode.name());
                    }
                    setState(nativeErrorCode.ordinal());
                }

                @Override
                public void a(List<NativeResponse> list) {
                    // Only the first response is used; an empty list causes neither success nor
                    // failure from here.
                    if (list.size() > 0) {
                        handleLoaded(list.get(0));
                    }
                }
            });
        // 请求广告
        listNetworkLoader.a(new com.baidu.mobad.feeds.d.a_2().a(1).a());
    }

    /**
     * Used by layout to hand the response to the generators; it is null until a load or a cache
     * hit has set it.
     */
    public NativeResponse getNativeAd() {
        return nativeAd;
    }

    public CpmInfo getProperty() {
        return property;
    }

    @Override
    public AbsRequest getRequest() {
        return request;
    }

    /**
     * Builds the splash request from the startup client's config instead of a DSP node, filling
     * the same CpmInfo slots as prepareProperty: the app id in extra, the unit id in name and the
     * ui type in url.
     */
    @Override
    public CpmRequest getStartupRequest(String pageId) {
        int startupPositionId = StartupAdClient.getInstance().getPositionId();
        // 获取百度开屏广告位信息
        StartupDspConfigNode node = StartupAdClient.getInstance().getStartupDspConfig();
        if (node == null) {
            if (DEBUG) {
                LogUtils.logError("Baidu", "startupDspConfigNode == null !");
            }
            // A blank node keeps the getters below from being called on null; the request then
            // gets whatever values a fresh node holds.
            node = new StartupDspConfigNode();
        }
        CpmRequest adRequest = new CpmRequest<>();
        adRequest.setPositionId(startupPositionId);
        adRequest.setPageId("startup_page_id");
        adRequest.setSaleType("cpm");
        adRequest.setClassPathName("com.renvozo.business.ads.baidu.Baidu");
        CpmInfo model = new CpmInfo();
        model.setAdId("baidu");
        model.setExtra(node.getBaiduAppId());
        model.setName(node.getBaiduUnitId());
        model.setUrl(node.getBaiduUiType());
        adRequest.setData(model);
        return adRequest;
    }

    /**
     * Returns true only for a cached value whose data is a non-null NativeResponse, and as a side
     * effect stores that response in nativeAd; a hit does not remove the entry.
     */
    @Override
    public boolean isCacheAvailable() {
        CacheValue value = MemCache.getInstance().get(cacheKey);

        if (value != null && value.getData() instanceof NativeResponse && null != (nativeAd = (NativeResponse) value.getData())) {
            return true;
        }
        return false;
    }

    /**
     * Draws only when the render has a layout. The property is reread from the render's request,
     * so that request's ui_type picks the generator, and the cache entry is removed so
     * isCacheAvailable no longer finds this response.
     */
    @Override
    public void layout(DspRender render) {
        if (render.hasLayout()) {
            if (DEBUG) {
                LogUtils.logInfo("Baidu", "layout with " + render.getViewRequest());
            }
            CpmRequest cpmRequest = (CpmRequest) render.getViewRequest();
            property = cpmRequest.getData();

            MemCache.getInstance().remove(cacheKey);

            MtbBaseLayout parentLayout = render.getMtbBaseLayout();
            parentLayout.setAdJson("baidu");

            if ("ui_type_gallery".equals(property.getUrl())) {
                if (DEBUG) {
                    LogUtils.logInfo("Baidu", "[Baidu] layout(): uiType = ui_type_gallery");
                }
                renderer = new BaiduGalleryGenerator(mConfig, request, render, getNativeAd());
            } else if ("ui_type_banner".equals(property.getUrl())) {
                if (DEBUG) {
                    LogUtils.logInfo("Baidu", "[Baidu] layout(): uiType = ui_type_banner");
                }
                renderer = new BaiduBannerGenerator(mConfig, request, render, getNativeAd());
            } else if ("ui_type_icon".equals(property.getUrl())) {
                if (DEBUG) {
                    LogUtils.logInfo("Baidu", "[Baidu] layout(): uiType = ui_type_icon");
                }
                renderer = new BaiduIconGenerator(mConfig, request, render, getNativeAd());
            } else if ("ui_type_interstitial".equals(property.getUrl())) {
                if (DEBUG) {
                    LogUtils.logInfo("Baidu", "[Baidu] layout(): uiType = ui_type_interstitial");
                }
                renderer = new BaiduInterstitialGenerator(mConfig, request, render, getNativeAd());
            } else if ("ui_type_interstitial_full_screen".equals(property.getUrl())) {
                if (DEBUG) {
                    LogUtils.logInfo("Baidu", "[Baidu] layout(): uiType = ui_type_interstitial_full_screen");
                }
                renderer = new BaiduInterstitialFullScreenGenerator(mConfig, request, render, getNativeAd());
            } else {
                if (DEBUG) {
                    Toast.makeText(MtbGlobalAdConfig.getApplication(), "广告配置的ui_type错误", Toast.LENGTH_SHORT).show();
                }
            }
            if (renderer != null) {
                if (DEBUG) {
                    LogUtils.logInfo("Baidu", "[Baidu] layout(): generator()");
                }
                renderer.generateWithoutCallback();
            }
        }
    }

    /**
     * Download failure from the BatchLoadTask: marks the run finished and fails it with -1000 only
     * while it is still running with a callback, then reports the material failure with the
     * downloader's code in every case.
     */
    @Override
    public void onError(int errorCode) {
        if (DEBUG) {
            LogUtils.logInfo("Baidu", "Download BaiduAd image resources error. 上报百度LoadMaterial ，errorCode : " + errorCode);
        }
        isFinished = true;
        if (mCpmCallback != null && isRunning()) {
            onDspFailure(-1000);
        }
        //上报素材请求
        ReportEvents.reportMaterial(mConfig.getAbsRequest().getDspExactName(), mConfig.getAbsRequest().getAdSubType(), materialRequestTime,
                "cpm", null, errorCode);
    }

    /**
     * Download success: while the run is live, the response is cached with the config's expiry
     * time before onDspSuccess, so a later execute under the same key can reuse it. The material
     * report is sent only when the images were not already cached.
     */
    @Override
    public void onSuccess(boolean cached) {
        if (DEBUG) {
            LogUtils.logInfo("Baidu", "Donwload BaiduAd image resources succeed cached = [" + cached);
        }
        isFinished = true;
        if (mCpmCallback != null && isRunning()) {
            if (DEBUG) {
                LogUtils.logInfo("Baidu", "Download BaiduAd image resources succeed. mCpmCallback != null && isRunning().");
            }
            // 加载成功，更新缓存
            MemCache.getInstance().put(cacheKey, new CacheValue(nativeAd, mConfig.getExpireTime()));
            onDspSuccess();
        }
        if (DEBUG) {
            LogUtils.logInfo("Baidu", "Donwload BaiduAd image resources onSuccess called data type = [" + mConfig.getDataType() + "]");
        }
        if (!cached) {
            if (DEBUG) {
                LogUtils.logInfo("Baidu", "Donwload BaiduAd image resources onSuccess load material");
            }
            ReportEvents.reportMaterial(mConfig.getAbsRequest().getDspExactName(), mConfig.getAbsRequest().getAdSubType(), materialRequestTime,
                    "cpm", null, 200);
        }
    }

    /**
     * Only a run that is unfinished and still has a callback cancels its downloads and reports
     * -100. setState, onError and onSuccess set isFinished, so a timeout after them reports
     * nothing, while a timeout during the downloads started by handleLoaded does report.
     */
    @Override
    public void onTimeout() {
        super.onTimeout();
        if (mCpmCallback != null && !isFinished) {
            if (s2sStrategy != null) {
                s2sStrategy.cancel();
            }
            ReportEvents.reportCpm(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "baidu", startTime, mConfigInfo.getPosition(), -100, null);
        }
    }
}
