/*
 * Connects one CPM bidding round to Google native content ads and turns a loaded ad into a layout.
 * buildRequest, the constructor or render supply the shared DfpRequest. execute and render first
 * check DfpMemoryCache under the request's unit id. On a cache hit they report success or render
 * at once. Otherwise they start a DfpDownloader whose DfpRenderListener reports the outcome to the
 * ICpmCallback. Rendering picks a generator by ui type on the main thread; the generator reports
 * back through onGeneratorSuccess or onGeneratorFail, which close the round on the UI thread, and
 * the inherited isFinished flag stops a late result from being reported twice.
 */
package com.renvozo.business.ads.dfp;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.SplashImageHelper;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.callback.MarkerCallback;
import com.renvozo.business.ads.core.callback.ProgressCallback;
import com.renvozo.business.ads.core.callback.TimerCallback;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.dsp.bean.DspNode;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.dsp.parser.DspParserUtils;
import com.renvozo.business.ads.core.utils.DeviceUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.NetUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.dfp.callback.DownloadCallback;
import com.renvozo.business.ads.dfp.data.DfpMemoryCache;
import com.renvozo.business.ads.dfp.data.analytics.DfpAnalytics;
import com.renvozo.business.ads.dfp.data.bean.DfpInfoBean;
import com.renvozo.business.ads.dfp.data.bean.DfpNativeAd;
import com.renvozo.business.ads.dfp.generator.BaseDfpLayoutGenerator;
import com.renvozo.business.ads.dfp.generator.DfpBackgroundGenerator;
import com.renvozo.business.ads.dfp.generator.DfpBannerGenerator;
import com.renvozo.business.ads.dfp.generator.DfpGalleryGenerator;
import com.renvozo.business.ads.dfp.generator.DfpIconGenerator;
import com.renvozo.business.ads.dfp.generator.DfpInterstitialFullScreenGenerator;
import com.renvozo.business.ads.dfp.generator.DfpInterstitialGenerator;
import com.renvozo.business.ads.dfp.generator.DfpSplashGenerator;
import com.renvozo.business.ads.dfp.downloader.DfpDownloader;
import com.renvozo.business.ads.dfp.utils.DfpAdUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Google DFP(DoubleClick for Publishers) AD的入口类
 */
public class DFP extends CpmDsp implements GeneratorCallback {
    /**
     * Gates every log call and the unknown ui_type toast; the success toast also needs SHOW_TOAST,
     * so both flags must be on for it to appear.
     */
    private static final boolean DEBUG = LogUtils.enabled;
    private static final boolean SHOW_TOAST = LogUtils.verbose;

    /**
     * Shared by every path: set from the config in the constructor, by buildRequest only while
     * still null, and replaced in render by the render's own view request.
     */
    private DfpRequest mDfpRequest;
    /**
     * Only the most recently created generator is kept here; clear and destroy call destroy on
     * this one.
     */
    private BaseDfpLayoutGenerator mGenerator;
    /**
     * Holds only the downloaders started by execute and render; the ones made in loadNext, preload
     * and preloadMainAds are not stored, so destroy's release does not reach them.
     */
    private DfpDownloader mLoader;
    /**
     * Assigned only in render, and only after the render has passed its layout and request checks.
     */
    private DspRender mRenderBean;
    /**
     * Counts preload calls that started a download; preload stops after the first one for this
     * instance.
     */
    private int mPreloadCount = 0;

    public DFP() {
    }

    /**
     * The config's request must be a DfpRequest, or the cast throws ClassCastException.
     */
    public DFP(ConfigInfo.Config config, ICpmCallback cpmCallback) {
        mConfigInfo = config.getConfigInfo();
        mConfig = config;
        mCpmCallback = cpmCallback;
        mDfpRequest = (DfpRequest) mConfig.getAbsRequest();
    }

    /**
     * Passes the ad's first image URL and logo URL, in that order, to SplashImageHelper; a null ad
     * does nothing.
     */
    private void reportNativeAd(NativeContentAd nativeContentAd) {
        if (nativeContentAd != null) {
            List<String> urls = new ArrayList<>();
            urls.add(DfpDownloader.getFirstImageUrl(nativeContentAd));
            urls.add(DfpDownloader.getLogoUrl(nativeContentAd));
            SplashImageHelper.getInstance().loadUrls(urls);
        }
    }

    /**
     * 渲染Google Admob的native广告：转换成MTB的广告样式，然后展示
     *
     * @param render 渲染区域所需参数信息封装类
     */
    private void renderDfpView(final DspRender render) {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "renderDfpView render = " + render);
        }

        // The request is attached before the network check, so a render that fails for lack of
        // network still carries it.
        render.setViewRequest(mDfpRequest);

        // With no network no generator is created, and the round is closed as failed and finished
        // at once.
        if (!NetUtils.isNetworkConnected()) {
            if (DEBUG) {
                LogUtils.logError("DFP", "[renderDfpView] network is unavailable, return.");
            }
            onDspRenderFailed();
            onDspRenderFinished();
            return;
        }

        // Read once and captured as final, so the posted runnable sees the same values even if
        // mDfpRequest changes before it runs.
        final String uiType = mDfpRequest.getDfpUiType();
        final String dfpUnitId = mDfpRequest.getUnitIdForType();

        final DfpInfoBean infoBean = new DfpInfoBean();
        infoBean.dfpUnitId = dfpUnitId;
        infoBean.uiType = mDfpRequest.getDfpUiType();
        infoBean.position = mDfpRequest.getAdSubType();
        infoBean.adRequest = mDfpRequest.getAdRequest();
        infoBean.adLoadType = mDfpRequest.getDataType();
        // The cached native ad for the same unit id; it may be null when nothing is cached, which
        // the null checks elsewhere in this class also allow for.
        infoBean.dfpNativeAd = DfpMemoryCache.getInstance().getNativeAd(dfpUnitId);

        // Generators build views, so they run directly on the main thread; from any other thread
        // the work is posted to the front of the UI queue to run ahead of pending messages.
        if (DeviceUtils.isMainThread()) {
            if (DEBUG) {
                LogUtils.logInfo("DFP", "[renderDfpView] is on main thread, generator.");
            }
            generatorDFPViewByUiType(uiType, render, infoBean);
        } else {
            if (DEBUG) {
                LogUtils.logWarning("DFP", "[renderDfpView] is not on main thread, run on ui thread.");
            }
            UIUtils.runAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (DEBUG) {
                        LogUtils.logWarning("DFP", "[renderDfpView] is not on main thread, runnable run().");
                    }
                    generatorDFPViewByUiType(uiType, render, infoBean);
                }
            });
        }
    }

    /**
     * Builds the icon generator over the shared config, request, render and info. Passing this as
     * the GeneratorCallback is what routes the outcome to onGeneratorSuccess or onGeneratorFail.
     */
    private void createIconGenerator(DspRender render, DfpInfoBean infoBean) {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "[onCreateIconGenerator] START.");
        }
        mGenerator = new DfpIconGenerator(mConfig, mDfpRequest, render, infoBean);
        mGenerator.generate(this);

        if (DEBUG) {
            LogUtils.logInfo("DFP", "[onCreateIconGenerator] END.");
        }
    }

    /**
     * uiType must not be null, because a switch on a null String throws NullPointerException. Each
     * known value maps to exactly one create method.
     */
    private void generatorDFPViewByUiType(final String uiType, final DspRender render, final DfpInfoBean infoBean) {
        switch (uiType) {
            /**
             * 开屏
             */
            case "ui_type_splash":
                if (DEBUG) {
                    LogUtils.logInfo("DFP", "[DFP] generatorDFPViewByUiType(): uiType = ui_type_splash");
                }
                createSplashGenerator(render, infoBean);
                break;

            /**
             * 图标
             */
            case "ui_type_icon":
                if (DEBUG) {
                    LogUtils.logInfo("DFP", "[DFP] generatorDFPViewByUiType(): uiType = ui_type_icon");
                }
                createIconGenerator(render, infoBean);
                break;

            /**
             * 背景屏
             */
            case "ui_type_background_screen":
                if (DEBUG) {
                    LogUtils.logInfo("DFP", "[DFP] generatorDFPViewByUiType(): uiType = ui_type_background_screen");
                }
                createBackgroundGenerator(render, infoBean);
                break;

            /**
             * Banner; 分享保存
             */
            case "ui_type_banner":
                if (DEBUG) {
                    LogUtils.logInfo("DFP", "[DFP] generatorDFPViewByUiType(): uiType = ui_type_banner");
                }
                // The banner ui type is served by DfpBannerGenerator through the share-save
                // method.
                createShareSaveGenerator(render, infoBean);
                break;

            /**
             * 图集
             */
            case "ui_type_gallery":
                if (DEBUG) {
                    LogUtils.logInfo("DFP", "[DFP] generatorDFPViewByUiType(): uiType = ui_type_gallery");
                }
                createImagePicGenerator(render, infoBean);
                break;

            /**
             * 插屏
             */
            case "ui_type_interstitial":
                if (DEBUG) {
                    LogUtils.logInfo("DFP", "[DFP] generatorDFPViewByUiType(): uiType = ui_type_interstitial");
                }
                createInterstitialGenerator(render, infoBean);
                break;
            case "ui_type_interstitial_full_screen":
                if (DEBUG) {
                    LogUtils.logInfo("DFP", "[DFP] generatorDFPViewByUiType(): uiType = ui_type_interstitial_full_screen");
                }
                createInterstitialFullScreenGenerator(render, infoBean);
                break;

            // An unrecognised ui_type creates no generator; the round ends as failed and finished
            // at once. The toast appears only in debug builds.
            default:
                if (DEBUG) {
                    Toast.makeText(MtbGlobalAdConfig.getApplication(), "广告配置的ui_type错误", Toast.LENGTH_SHORT).show();
                    LogUtils.logError("DFP", "[renderDfpView] 未知UiType，无法渲染！ uiType : " + uiType);
                }
                onDspRenderFailed();
                onDspRenderFinished();
                break;
        }
    }

    /**
     * Same pattern as the icon path, with the splash generator.
     */
    private void createSplashGenerator(DspRender render, DfpInfoBean infoBean) {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "[onCreateSplashGenerator] START.");
        }
        mGenerator = new DfpSplashGenerator(mConfig, mDfpRequest, render, infoBean);
        mGenerator.generate(this);

        if (DEBUG) {
            LogUtils.logInfo("DFP", "[onCreateSplashGenerator] END.");
        }
    }

    /**
     * Same pattern, with the background-screen generator.
     */
    private void createBackgroundGenerator(DspRender render, DfpInfoBean infoBean) {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "[onCreateBackgroundGenerator] START.");
        }
        mGenerator = new DfpBackgroundGenerator(mConfig, mDfpRequest, render, infoBean);
        mGenerator.generate(this);

        if (DEBUG) {
            LogUtils.logInfo("DFP", "[onCreateBackgroundGenerator] END.");
        }
    }

    /**
     * Same pattern, with the banner generator.
     */
    private void createShareSaveGenerator(DspRender render, DfpInfoBean infoBean) {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "[onCreateShareSaveGenerator] START.");
        }
        mGenerator = new DfpBannerGenerator(mConfig, mDfpRequest, render, infoBean);
        mGenerator.generate(this);

        if (DEBUG) {
            LogUtils.logInfo("DFP", "[onCreateShareSaveGenerator] END.");
        }
    }

    /**
     * Same pattern, with the gallery generator.
     */
    private void createImagePicGenerator(DspRender render, DfpInfoBean infoBean) {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "[onCreateImagePicGenerator] START.");
        }
        mGenerator = new DfpGalleryGenerator(mConfig, mDfpRequest, render, infoBean);
        mGenerator.generate(this);

        if (DEBUG) {
            LogUtils.logInfo("DFP", "[onCreateImagePicGenerator] END.");
        }
    }

    /**
     * Same pattern, with the interstitial generator.
     */
    private void createInterstitialGenerator(DspRender render, DfpInfoBean infoBean) {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "[onCreateInterstitialGenerator] START.");
        }
        mGenerator = new DfpInterstitialGenerator(mConfig, mDfpRequest, render, infoBean);
        mGenerator.generate(this);

        if (DEBUG) {
            LogUtils.logInfo("DFP", "[onCreateInterstitialGenerator] END.");
        }
    }

    /**
     * Same pattern, with the full-screen interstitial generator.
     */
    private void createInterstitialFullScreenGenerator(DspRender render, DfpInfoBean infoBean) {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "[DFP] onCreateInterstitialFullScreenGenerator(): START");
        }
        mGenerator = new DfpInterstitialFullScreenGenerator(mConfig, mDfpRequest, render, infoBean);
        mGenerator.generate(this);
        if (DEBUG) {
            LogUtils.logInfo("DFP", "[DFP] onCreateInterstitialFullScreenGenerator(): END");
        }
    }

    /**
     * Builds the request only when none exists. A request from the constructor or an earlier call
     * wins, and later position, pageId and dspNode values are ignored.
     */
    @Override
    public void buildRequest(int position, String pageId, DspNode dspNode) {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "dfp buildRequest position = " + position + ", pageId = " + pageId);
        }
        if (mDfpRequest == null) {
            String dfpHkUnitId = null;
            String dfpMoUnitId = null;
            String dfpTwUnitId = null;
            String dfpUnitId = null;
            String dfpUiType = null;
            // Stays true unless a bundle node supplies dfp_is_circle_view.
            boolean isCircleView = true;
            if (dspNode != null) {
                if (DEBUG) {
                    LogUtils.logInfo("DFP", "dspNode:" + dspNode);
                }
                // Each lookup gets the value found so far as its third argument, so the result
                // carries across the nodes instead of being reset for each one. For example, if
                // node one gives dfp_unit_id "a" and node two lacks the key, "a" is passed on as
                // that lookup's fallback.
                Iterator<Node> iterator = dspNode.bundle.iterator();
                while (iterator.hasNext()) {
                    Node node = iterator.next();
                    dfpUnitId = DspParserUtils.getXmlString(node, "dfp_unit_id", dfpUnitId);
                    dfpUiType = DspParserUtils.getXmlString(node, "ui_type", dfpUiType);
                    dfpTwUnitId = DspParserUtils.getXmlString(node, "dfp_tw_unit_id", dfpTwUnitId);
                    dfpMoUnitId = DspParserUtils.getXmlString(node, "dfp_mo_unit_id", dfpMoUnitId);
                    dfpHkUnitId = DspParserUtils.getXmlString(node, "dfp_hk_unit_id", dfpHkUnitId);
                    isCircleView = DspParserUtils.getXmlBoolean(node, "dfp_is_circle_view", isCircleView);
                }
            }

            DfpRequest.Builder builder = new DfpRequest.Builder();
            builder.withPosition(position);
            builder.withCircleView(isCircleView);
            // Null or empty values are never passed to the builder, which leaves whatever the
            // builder holds for those fields untouched.
            if (!TextUtils.isEmpty(dfpUnitId)) {
                builder.withDfpUnitId(dfpUnitId);
            }
            if (!TextUtils.isEmpty(dfpUiType)) {
                builder.withDfpUiType(dfpUiType);
            }
            if (!TextUtils.isEmpty(dfpTwUnitId)) {
                builder.withDfpTWUnitId(dfpTwUnitId);
            }
            if (!TextUtils.isEmpty(dfpMoUnitId)) {
                builder.withDfpMOUnitId(dfpMoUnitId);
            }
            if (!TextUtils.isEmpty(dfpHkUnitId)) {
                builder.withDfpHKUnitId(dfpHkUnitId);
            }
            if (!TextUtils.isEmpty(pageId)) {
                builder.withPageId(pageId);
            }

            if (DEBUG) {
                LogUtils.logDebug("DFP", "dfp buildRequest: \n"
                        + "position : " + position + "\n"
                        + "pageId : " + pageId + "\n"
                        + "dfpUnitId : " + dfpUnitId + "\n"
                        + "dfpUiType : " + dfpUiType + "\n"
                        + "dfpTWUnitId : " + dfpTwUnitId + "\n"
                        + "dfpMOUnitId : " + dfpMoUnitId + "\n"
                        + "dfpHKUnitId : " + dfpHkUnitId + "\n"
                        + "isCircleView : " + isCircleView);
            }
            mDfpRequest = builder.build();
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void clear() {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "DFP clear()");
        }
        // The superclass is cleared first; then the current generator is destroyed.
        super.clear();

        if (mGenerator != null) {
            mGenerator.destroy();
        }

        // Once this is null, DfpRenderListener skips the success and failure callbacks, because it
        // checks mCpmCallback for null before each one.
        mCpmCallback = null;
    }

    /**
     * 销毁广告相关内容
     */
    @Override
    public void destroy() {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "DFP destroy");
        }

        // The round is marked finished before the resources are released. The generator's destroy is
        // reached both here and again through clear().
        onDspRenderFinished();

        // The render bean, request, loader and generator are each released only if set, so destroy
        // works on a DFP that never rendered or loaded.
        if (mRenderBean != null) {
            mRenderBean.destroy();
        }

        if (mDfpRequest != null) {
            mDfpRequest.destroy();
        }

        if (mLoader != null) {
            mLoader.release();
        }

        if (mGenerator != null) {
            mGenerator.destroy();
        }

        // clear nulls the CPM callback and runs the superclass clear before the superclass destroy
        // runs last.
        clear();
        super.destroy();
    }

    @Override
    public void execute() {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "excute adTag : ");
        }
        super.execute();
        if (isCacheAvailable()) { // 原生素材有缓存，直接返回素材信息
            if (mDfpRequest != null) {
                // Marks both the request and the config with data type 2, which render's own log
                // calls CACHE.
                mDfpRequest.setDataType(2);
            }

            if (mConfig != null) {
                mConfig.setDataType(2);
            }

            // Only for the startup position, the cached ad's image and logo URLs go to
            // reportNativeAd; other positions skip this.
            if (StartupAdClient.getInstance().isPosition(mConfig.getConfigInfo().getPosition())) {
                String unitId = mDfpRequest.getUnitIdForType();
                DfpNativeAd nativeContentAd = DfpMemoryCache.getInstance().getNativeAd(unitId);
                if (nativeContentAd != null) {
                    reportNativeAd(nativeContentAd.nativeContentAd);
                }
            }

            // A cache hit reports success synchronously with no network load.
            onDspSuccess();
        } else {
            // The listener is built with reporting on, so a completed load at the startup position
            // also passes its images to reportNativeAd. hashCode() is the same id that
            // isCacheOwnLoaded compares against a cached ad's loadedHashCode.
            mLoader = new DfpDownloader(mDfpRequest, new DfpRenderListener(this, true),
                    mRenderBean != null ? mRenderBean.getLoadParams() : null, hashCode());
            mLoader.load();
        }
    }

    @Override
    public AbsRequest getRequest() {
        return mDfpRequest;
    }

    /**
     * Builds a standalone request for the given position id through DfpAdUtils, separate from the
     * shared mDfpRequest.
     */
    @Override
    public AbsRequest getStartupRequest(String adPositionId) {
        return DfpAdUtils.createRequest(adPositionId);
    }

    /**
     * False when no request exists yet; otherwise the memory cache is asked about the unit id for
     * the request's current type.
     */
    @Override
    public boolean isCacheAvailable() {
        if (DEBUG) {
            LogUtils.logDebug("DFP", "hasCache start.");
        }
        boolean isCached = false;
        if (mDfpRequest != null) {
            String unitId = mDfpRequest.getUnitIdForType();
            isCached = DfpMemoryCache.getInstance().isCached(unitId);

            if (DEBUG) {
                LogUtils.logDebug("DFP", "hasCache \n"
                        + "unitId   : " + unitId + "\n"
                        + "isCached : " + isCached);
            }
        }
        return isCached;
    }

    /**
     * True only when a cached ad exists and its loadedHashCode equals this instance's hashCode. An
     * ad cached under the same unit id by a different DFP instance gives false.
     */
    @Override
    public boolean isCacheOwnLoaded() {
        if (DEBUG) {
            LogUtils.logDebug("DFP", "[CPMTest] isCacheOwnLoaded start.");
        }
        boolean isCacheOwnLoaded = false;
        if (mDfpRequest != null) {
            String unitId = mDfpRequest.getUnitIdForType();
            DfpNativeAd nativeAd = DfpMemoryCache.getInstance().getNativeAd(unitId);
            if (DEBUG) {
                LogUtils.logDebug("DFP", "hasCache \n"
                        + "unitId   : " + unitId + "\n"
                        + "cached : " + nativeAd);
            }
            if (nativeAd != null && nativeAd.loadedHashCode == hashCode()) {
                isCacheOwnLoaded = true;
            }
        }
        return isCacheOwnLoaded;
    }

    /**
     * Renders directly, with none of the cache, layout or request checks that render performs.
     * render must not be null, because renderDfpView calls setViewRequest on it first.
     */
    @Override
    public void layout(DspRender render) {
        if (DEBUG) {
            LogUtils.logDebug("DFP", "layout start.");
        }
        if (mConfig != null && mDfpRequest != null && DEBUG) {
            LogUtils.logInfo("DFP", "layout position : " + mConfigInfo.getPosition() + ", unitId : " + mDfpRequest.getUnitIdForType());
        }

        renderDfpView(render);
    }

    @Override
    public void loadNext(int position, String exactName, ProgressCallback callback) {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "[loadNext] DFP loadNext position = " + position + ", dspName : " + exactName);
        }
        DfpRequest request;
        // At the startup position a fresh request is built from exactName, so the shared request
        // is left unchanged.
        if (StartupAdClient.getInstance().getPositionId() == position) {
            if (DEBUG) {
                LogUtils.logInfo("DFP", "[loadNext] DFP loadNext 是开屏位");
            }
            request = DfpAdUtils.createRequest(exactName);
        } else {
            // Otherwise the shared request is changed in place, so its new exact name and position
            // also apply to later renders and reports. It must already exist, or this throws
            // NullPointerException.
            request = (DfpRequest) getRequest();
            request.setDspExactName(exactName);
            request.setPosition(position);
        }
        // No DownloadCallback is given, so this class gets no result callback from this load.
        new DfpDownloader(request, hashCode()).load();
    }

    /**
     * Also reached from DfpRenderListener.onError, so a failed download closes the render round as
     * well as the CPM round.
     */
    @Override
    public void onGeneratorFail() {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "[dfp] [onGeneratorFail].");
        }
        if (mRenderBean != null && mRenderBean.hasLayout()) {
            if (DEBUG) {
                LogUtils.logInfo("DFP", "[dfp] [onGeneratorFail] setAdJson(null).");
            }

            // The layout's ad json is set to an empty string only when a layout exists.
            mRenderBean.getMtbBaseLayout().setAdJson("");
        }

        // Failure and finish are posted to the front of the UI queue, so they run on the main
        // thread even when the generator reports from elsewhere.
        UIUtils.runAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    LogUtils.logWarning("DFP", "[dfp] [onGeneratorFail] run main thread, call onDspRenderFailed, onDspRenderFinished.");
                }

                onDspRenderFailed();
                onDspRenderFinished();
            }
        });
    }

    @Override
    public void onGeneratorSuccess() {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "[dfp] onGeneratorSuccess.");
        }
        UIUtils.runAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // The empty MarkerCallback is attached only when the render has both a layout and
                // a request.
                if (mRenderBean != null && mRenderBean.hasLayout() && mRenderBean.hasRequest()) {
                    mRenderBean.getMtbBaseLayout().setMtbResumeCallback(new MarkerCallback() {
                    });
                }
                // The impression is logged before success is reported, using the render's load
                // params when a render exists.
                DfpAnalytics.logAdImpression(mDfpRequest, mRenderBean != null ? mRenderBean.getLoadParams() : null);

                if (SHOW_TOAST && DEBUG) {
                    Toast.makeText(MtbGlobalAdConfig.getApplication(), "DFP展示成功"
                                    + "\nposition   = " + mDfpRequest.getAdSubType()
                                    + "\ndspName    = " + mDfpRequest.getDspExactName()
                                    + "\nunitId     = " + mDfpRequest.getUnitIdForType(),
                            Toast.LENGTH_LONG).show();
                }

                if (DEBUG) {
                    LogUtils.logInfo("DFP", "[dfp] onGeneratorSuccess, run main thread,onDspRenderSuccess onDspRenderFinished");
                }
                // The setting is taken as seconds and turned into milliseconds; a setting of 3
                // gives 3 * 1000L = 3000 ms. The long literal keeps the product in long
                // arithmetic.
                long dfpDuration = DataManager.SettingsManager.getDfpSplashDuration() * 1000L;
                onDspRenderSuccess(dfpDuration);
                onDspRenderFinished();
            }
        });
    }

    @Override
    public void onTimeout() {
        super.onTimeout();

        if (DEBUG) {
            LogUtils.logWarning("DFP", "[onTimeOut] DFP time out, state : -100");
        }

        // Runs after the superclass handles the timeout. A round that already finished is neither
        // finished again nor reported.
        if (!isFinished) {
            if (DEBUG) {
                LogUtils.logWarning("DFP", "[onTimeOut] DFP time out, call onDspRenderFinished(). mDfpRequest : " + mDfpRequest);
            }
            onDspRenderFinished();
            if (mDfpRequest != null) {
                if (DEBUG) {
                    LogUtils.logInfo("DFP", "[onTimeOut] DFP time out, mDfpRequest not null, send dfpLoadReport timeOut.");
                }
                // The timed-out load is reported as a DSP load event of type "cpm" with status
                // code -100, using the request's exact name and sub type.
                ReportEvents.reportLoad(MtbAnalyticConstants.MtbReportAdActionEnum.DSP,
                        mDfpRequest.getDspExactName(),
                        mDfpRequest.getAdSubType(),
                        System.currentTimeMillis(),
                        "cpm",
                        -100,
                        null);
            }
        }
    }

    /**
     * dspBundleBean must not be null, because its renderDspName is read outside the debug branch.
     */
    @Override
    public void preload(int position, DspNode dspBundleBean) {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "[preload] [DFP] preload " + toString() + " position : " + position + ", renderDspName : " + dspBundleBean.renderDspName);
        }
        // Only the first call on an instance starts a download; later calls do nothing.
        if (mPreloadCount < 1) {
            mPreloadCount++;
            // Changes the shared request's exact name and position in place before loading.
            DfpRequest request = (DfpRequest) getRequest();
            request.setDspExactName(dspBundleBean.renderDspName);
            request.setPosition(position);

            new DfpDownloader(request, hashCode()).load();
        }
    }

    /**
     * Not limited by mPreloadCount, so every call starts a download. ideaId is only logged, and
     * the position is not applied to the request.
     */
    @Override
    public void preloadMainAds(int position, int ideaId, String dspExactName) {
        if (DEBUG) {
            LogUtils.logInfo("DFP", "DFP preloadMainAds, position : " + position + ", ideaId : " + ideaId);
        }
        DfpRequest request = (DfpRequest) getRequest();
        request.setDspExactName(dspExactName);
        if (DEBUG) {
            LogUtils.logInfo("DFP", "DFP preloadMainAds, dfpExactDspName : " + dspExactName
                    + ", request ExactName : " + request.getDspExactName());
        }
        new DfpDownloader(request, hashCode()).load();
    }

    @Override
    public void render(DspRender render, TimerCallback timer) {
        // The superclass handles the render and timer first; isFinished is then reset so the new
        // round's callbacks are not dropped as already finished.
        super.render(render, timer);
        if (DEBUG) {
            LogUtils.logWarning("DFP", "[dfp][render][round] render render = " + render
                    + ", isFinished = false.");
        }
        isFinished = false;
        // A null render or one without a layout or request fails and finishes at once.
        if (render == null || !render.hasLayout() || !render.hasRequest()) {
            onDspRenderFailed();
            onDspRenderFinished();
        } else {
            // A visible layout is made INVISIBLE before any content is generated.
            if (render.getMtbBaseLayout().getVisibility() == View.VISIBLE) {
                render.getMtbBaseLayout().setVisibility(View.INVISIBLE);
            }
            mRenderBean = render;
            // From here on the shared request is the render's own, replacing any request built
            // earlier.
            mDfpRequest = (DfpRequest) mRenderBean.getViewRequest();

            if (DEBUG) {
                LogUtils.logInfo("DFP", "[dfp][render] DFP position : " + mDfpRequest.getAdSubType()
                        + ", dspExactName : " + mDfpRequest.getDspExactName()
                        + ", mUnitId : " + mDfpRequest.getUnitIdForType());
            }

            if (DfpMemoryCache.getInstance().isCached(mDfpRequest.getUnitIdForType())) { // 有缓存，直接渲染
                if (DEBUG) {
                    LogUtils.logInfo("DFP", "[dfp][render] DFP 有缓存，直接渲染");
                }
                // Only non-startup positions are marked with data type 2; at the startup position
                // the data type is left as it is.
                if (mDfpRequest.getAdSubType() != StartupAdClient.getInstance().getPositionId()) { // 不是开屏位
                    mDfpRequest.setDataType(2);
                    if (DEBUG) {
                        LogUtils.logInfo("DFP", "[dfp][render] DFP 不是开屏广告位，设置DataType为CACHE.");
                    }
                }
                renderDfpView(render);
            } else { // 没有缓存，发起请求加载广告素材
                if (DEBUG) {
                    LogUtils.logInfo("DFP", "[dfp][render] DFP 无缓存，发新请求");
                }
                // This listener has reporting off, so a load started here never calls
                // reportNativeAd.
                mLoader = new DfpDownloader(mDfpRequest,
                        new DfpRenderListener(this),
                        mRenderBean != null ? mRenderBean.getLoadParams() : null, hashCode());
                // Load reporting is enabled only when the caller waits for the result.
                mLoader.setReportEnabled(render.isWaitLoad());
                mLoader.load();

                if (!render.isWaitLoad()) { // 不等待加载结果
                    // Without waiting, the download keeps running but this round is closed as
                    // failed at once, with the layout's ad json cleared.
                    render.getMtbBaseLayout().setAdJson("");

                    onDspRenderFailed();
                    onDspRenderFinished();
                }
            }
        }
    }

    /**
     * 加载素材 回调
     */
    private static class DfpRenderListener implements DownloadCallback {
        private DFP mDfp;

        /**
         * True only for the listener created in execute; it enables reportNativeAd at the startup
         * position.
         */
        private boolean mReportAd = false;

        DfpRenderListener(DFP dfp) {
            this(dfp, false);
        }

        DfpRenderListener(DFP dfp, boolean isReportAd) {
            mDfp = dfp;
            mReportAd = isReportAd;
        }

        @Override
        public void onStart() {
            if (DEBUG) {
                LogUtils.logInfo("DFP", "[dfp][render] onDfpStart");
            }
        }

        @Override
        public void onError(int errorCode, String description) {
            if (DEBUG) {
                LogUtils.logInfo("DFP", "[dfp][render] onDfpError");
            }
            if (mDfp != null) { // 还活着
                if (DEBUG) {
                    LogUtils.logInfo("DFP", "[dfp][render] onDfpError dfp weakReference not null.");
                }
                DFP dfp = mDfp;
                if (dfp != null) {
                    // Failure is reported to the callback only while the round is running and the
                    // callback is set; isFinished is set first so a later success is ignored.
                    if (dfp.mCpmCallback != null && dfp.isRunning()) {
                        dfp.isFinished = true;
                        dfp.mCpmCallback.onFailure(dfp.mConfig, errorCode);
                    }
                    // Called even when the round is no longer running, so the render side is
                    // always closed as failed after an error.
                    dfp.onGeneratorFail();
                } else {
                    if (DEBUG) {
                        LogUtils.logError("DFP", "[dfp][render] onDfpError, DFP dfpWeakReference is null or dfpWeakReference.get() == null.");
                    }
                }
            } else { // 已死亡
                if (DEBUG) {
                    LogUtils.logError("DFP", "[dfp][render] onDfpError, DFP dfpWeakReference is null or dfpWeakReference.get() == null.");
                }
            }
        }

        @Override
        public void onComplete(NativeContentAd nativeContentAd) {
            if (DEBUG) {
                LogUtils.logInfo("DFP", "[dfp][render] onDfpComplete");
            }
            if (mDfp != null) { // 还活着
                if (DEBUG) {
                    LogUtils.logInfo("DFP", "[dfp][render] onDfpComplete, dfp weakReference not null, \n"
                            + "isFinished : " + mDfp.isFinished + "\n"
                            + "isTimeout : " + mDfp.isTimeout());
                }
                // A result that arrives after the round finished, for example after onTimeout, is
                // ignored.
                if (!mDfp.isFinished) {
                    if (DEBUG) {
                        LogUtils.logInfo("DFP", "[dfp][render] onDfpComplete, not finished, isTimeout : " + mDfp.isTimeout());
                    }
                    if (mDfp.isRunning()) {
                        // Marks the round finished and sets data type 1 on both config and
                        // request, unlike the value 2 set on the cache paths. This callback does
                        // not itself render the ad.
                        mDfp.isFinished = true;
                        mDfp.mConfig.setDataType(1);
                        mDfp.mDfpRequest.setDataType(1);
                        if (mReportAd && StartupAdClient.getInstance().isPosition(mDfp.mConfig.getConfigInfo().getPosition())) {
                            mDfp.reportNativeAd(nativeContentAd);
                        }
                        if (mDfp.mCpmCallback != null) {
                            mDfp.mCpmCallback.onSuccess(mDfp.mConfig);
                        }
                    }
                }
            } else { // 已死亡
                if (DEBUG) {
                    LogUtils.logError("DFP", "[dfp][render] onDfpComplete, DFP dfpWeakReference is null or dfpWeakReference.get() == null.");
                }
            }
        }
    }
}
