/*
 * Requests one Admob native content ad for a unit id and wires the results back into the caching
 * and reporting code. load builds an AdLoader with two listeners created just before loading. The
 * content listener sends the loaded ad to AdmobDataManager.cacheImage, which caches its images and
 * calls the AdmobImageListener. The AdListener forwards load failures to that same listener and
 * turns an opened ad into a click upload. Both listeners report elapsed time through
 * ReportEvents.reportCpm, and each loader keeps the config and load params from its constructor
 * for those callbacks.
 */
package com.renvozo.business.ads.admob.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.admob.listener.AdmobImageListener;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * Admob 网络层广告拉取：负责拉取 Admob 广告
 *
 */
public final class AdmobNativeLoader {
    private static final String TAG = "MtbAdmobNetwork";
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Position is the config's ad sub type, read once in the constructor, so the constructor
     * requires a non-null adConfig.
     */
    private int position;
    private AbsRequest adConfig;
    /**
     * Load params are kept only to supply the uuid for click uploads from onAdOpened.
     */
    private final AdLoadParams loadParams;

    /**
     * 创建 Admob 广告加载器
     */
    public AdmobNativeLoader(AbsRequest adConfig, AdLoadParams loadParams) {
        position = adConfig.getAdSubType();
        this.adConfig = adConfig;
        this.loadParams = loadParams;
    }

    /**
     * 拉取 Admob 广告
     *
     * @param unitId             Admob 唯一 id
     * @param admobImageListener Admob 图片下载监听器
     */
    public void load(final String unitId, final AdmobImageListener admobImageListener) {
        if (DEBUG) {
            LogUtils.d(TAG, "load unitId=" + unitId + ", position" + position);
        }
        // When the unit id is empty or ads are globally closed (network use not allowed), nothing is requested and no
        // listener callback is made.
        if (TextUtils.isEmpty(unitId) || !MtbGlobalAdConfig.isAllowUseNetwork()) {
            if (DEBUG) {
                LogUtils.d(TAG, "load: unitId is empty or the network is not allowed");
            }
            return;
        }
        // Any exception while building or starting the load is logged in debug builds only; the
        // image listener gets no callback in that case.
        try {
            //实例化AdmobRequest
            AdmobRequest.AdmobRequestBuilder admobRequestBuilder = new AdmobRequest.AdmobRequestBuilder().setAdUnitId(unitId);
            AdmobRequest admobRequest = admobRequestBuilder.build();
            // Uses the application context from MtbGlobalAdConfig. The content listener handles a
            // successful load, and the ad listener handles failure and open events.
            AdLoader admobAdLoader = new AdLoader.Builder(MtbGlobalAdConfig.getApplication(), unitId)
                    .forContentAd(createContentAdListener(position, admobImageListener))
                    .withAdListener(createAdListener(unitId, position, admobImageListener))
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setReturnUrlsForImageAssets(true)//只返回图片 url，图片由我们自己下载
                            .setRequestMultipleImages(false)//只请求一张图片
                            .build())
                    .build();
            admobAdLoader.loadAd(admobRequest.getAdRequest());
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "load unitId = [" + unitId + "], position = [" + position + "], exception = [" + e.getMessage() + "]");
            }
            if (DEBUG) {
                LogUtils.eonline(e);
            }
        }
    }

    /**
     * 拉取 Admob 广告是否加载成功监听
     *
     * @param position           广告位
     * @param admobImageListener Admob 图片素材下载监听器
     * @return Admob 广告拉取是否加载成功监听
     */
    @NonNull
    private NativeContentAd.OnContentAdLoadedListener createContentAdListener(final int position, final AdmobImageListener admobImageListener) {
        // The start time is taken when the listener is built, immediately before loadAd, so the
        // reported duration spans the whole Admob request up to this callback.
        final long startTime = System.currentTimeMillis();
        return new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(final NativeContentAd nativeContentAd) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[requestAdmobNativeAd] request admob success! " + "ready to save in memory and download image.");
                }
                AdmobDataManager.cacheImage(position, nativeContentAd, admobImageListener);
                // 耗时上报。
                ReportEvents.reportCpm(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "admob", startTime, position, 200, null);
            }
        };
    }

    /**
     * 拉取 Admob 广告加载状态监听
     *
     * @param unitId              Admob 唯一 id
     * @param primaryKeySubAdType 广告位
     * @param admobImageListener  Admob 图片素材下载监听器
     * @return Admob 广告加载状态监听
     */
    @NonNull
    private AdListener createAdListener(final String unitId, final int primaryKeySubAdType, final AdmobImageListener admobImageListener) {
        final long startTime = System.currentTimeMillis();
        return new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (DEBUG) {
                    LogUtils.d(TAG, "[admobNativeAdListener] AdListener onAdFailedToLoad" + "\nunitId = " + unitId + "\nerror code = " + errorCode);
                }
                // The failure reaches the image listener with an empty message, so callers see
                // load errors and image-download errors through the same onError.
                admobImageListener.onError(errorCode, "");
                // 耗时上报。
                ReportEvents.reportCpm(MtbAnalyticConstants.MtbReportAdActionEnum.DSP,
                        "admob",
                        startTime,
                        primaryKeySubAdType,
                        errorCode,
                        null);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (DEBUG) {
                    LogUtils.d(TAG, "[admobNativeAdListener] AdListener onAdLoaded");
                }
            }

            // An opened ad is counted as a click. The page id must already have been stored for
            // this unit id through AdmobDataManager.putPageId; if there is no application or no
            // stored page id, nothing is uploaded.
            @Override
            public void onAdOpened() {
                if (DEBUG) {
                    LogUtils.d(TAG, "[admobNativeAdListener] AdListener onAdOpened unitId = " + unitId);
                }
                if (MtbGlobalAdConfig.getApplication() != null) {
                    String pageId = AdmobDataManager.getPageId(unitId);
                    if (!TextUtils.isEmpty(pageId)) {
                        if (adConfig != null) {
                            // Page type is fixed at "1". Sale type and the load-type description
                            // come from the ad config, which is also passed as the request.
                            AdmobDataManager.uploadClick(
                                    pageId,
                                    "1",
                                    primaryKeySubAdType,
                                    adConfig.getSaleType(),
                                    DataManager.LaunchReporter.describeAd(adConfig),
                                    adConfig,
                                    loadParams);
                        } else {
                            // Without a config, the click is reported with fixed sale type and
                            // load type values and a null request, so the analytics entity gets no
                            // params or uuid.
                            AdmobDataManager.uploadClick(
                                    pageId,
                                    "1",
                                    primaryKeySubAdType,
                                    "mt-cpt",
                                    "realtime",
                                    null,
                                    loadParams);
                        }
                    }
                }
                super.onAdOpened();
            }
        };
    }
}
