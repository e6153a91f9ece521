/*
 * Loads one GDT native ad for a Tencent DSP, or hands back the ad the DSP already holds or finds
 * in its memory cache. start picks the path and marks the request and config with data type 2 for
 * a held or cached ad, or 1 for a network load. loadFromNetwork creates the SDK NativeAD once,
 * with a listener that picks one ad from the returned list, passes it or an error code to the
 * callback, forwards status changes to the DSP and reports each result. setConfig must come before
 * start for the config to be marked.
 */
package com.renvozo.business.ads.tencent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.utils.RandomUtils;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * tencent广告加载任务
 */
public class TencentAdsLoadTask {
    private static final boolean DEBUG = com.renvozo.business.ads.core.utils.LogUtils.enabled;

    private TencentProperties params;
    private Context context;
    private NativeAD nativeAd;
    private LoadCallback callback;
    /**
     * When false, the callback is dropped before the first network load, so network results reach
     * no callback. A held or cached ad is still delivered to it.
     */
    private boolean retainCallback;
    private AbsRequest request;
    private ConfigInfo.Config config;
    /**
     * When true, load reports use -100 instead of the result code.
     */
    private volatile boolean cancelled;
    private Tencent tencent;
    /**
     * Start time of the current load, for the DSP reports in every listener method.
     */
    private volatile long startTime;

    public interface LoadCallback {
        void onLoadSuccess(TencentAdsBean tencentAdsBean);

        void onLoadFailed(int errorCode);
    }

    public TencentAdsLoadTask(@NonNull Context context, Tencent tencent, @NonNull TencentProperties tencentProperties, LoadCallback callback, @Nullable AbsRequest request, boolean retainCallback) {
        this.context = context;
        this.tencent = tencent;
        params = tencentProperties;
        this.callback = callback;
        this.request = request;
        this.retainCallback = retainCallback;
        cancelled = false;
    }

    public void start() {
        // getLoadData is checked first; isCacheAvailable, when it hits, stores the cached bean in
        // the DSP, so the getLoadData call below returns it.
        if (tencent.getLoadData() != null || tencent.isCacheAvailable()) {
            if (request != null) {
                request.setDataType(2);
            }
            if (config != null) {
                config.setDataType(2);
            }
            if (callback != null) {
                if (config != null) {
                    config.setDataType(2);
                }
                callback.onLoadSuccess((TencentAdsBean) tencent.getLoadData());
            }
        } else {
            // Only a DSP with no held ad and no cached ad reaches the network.
            loadFromNetwork();
        }
    }

    private void loadFromNetwork() {
        if (DEBUG) {
            com.renvozo.business.ads.core.utils.LogUtils.logDebug("TencentAdsLoadTask", "[execute] mNativeAD = " + nativeAd + " mTencenProperties = " + params + " mCallback = " + callback);
        }
        if (request != null) {
            request.setDataType(1);
        }
        if (config != null) {
            config.setDataType(1);
        }

        // The NativeAD and its listener are created once per task, and later loads reuse them.
        if (nativeAd == null) {
            if (!retainCallback && callback != null) {
                callback = null;
            }

            nativeAd = new NativeAD(context, params.appId, params.posId, new NativeAD.NativeAdListener() {
                @Override
                public void onADError(NativeADDataRef adData, AdError error) {
                    if (DEBUG) {
                        com.renvozo.business.ads.core.utils.LogUtils.logInfo("TencentAdsLoadTask", "[execute-onADError] " + adData + error.getErrorCode());
                    }
                    if (callback != null) {
                        callback.onLoadFailed(error.getErrorCode());
                    }
                    boolean timeout = tencent.isTimeout();
                    // -100 when the DSP has timed out or the task is cancelled, otherwise the
                    // SDK's error code.
                    ReportEvents.reportCpm(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "gdt", startTime, params.position, (timeout || cancelled) ? -100 : error.getErrorCode(), null);
                }

                @Override
                public void onADLoaded(List<NativeADDataRef> adList) {
                    if (DEBUG) {
                        com.renvozo.business.ads.core.utils.LogUtils.logInfo("TencentAdsLoadTask", "[execute-onADLoaded] " + adList);
                    }
                    if (adList.size() > 0) {
                        TencentAdsBean tencentAdsBean = new TencentAdsBean();
                        // Exactly one ad is kept from the list, at the index from
                        // RandomUtils.nextIndex(size).
                        tencentAdsBean.setNativeADDataRef(adList.get(RandomUtils.nextIndex(adList.size())));
                        tencentAdsBean.mTimeStamp = System.currentTimeMillis();

                        if (callback != null) {
                            callback.onLoadSuccess(tencentAdsBean);
                        }
                    } else {
                        // An empty list reaches the callback as a failure with code -1.
                        if (callback != null) {
                            callback.onLoadFailed(-1);
                        }
                    }
                    boolean timeout = tencent.isTimeout();
                    // Result 200 is reported even for an empty list; for example, an empty list
                    // with no timeout gives the callback -1 but reports 200.
                    ReportEvents.reportCpm(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "gdt", startTime, params.position, (timeout || cancelled) ? -100 : 200, null);
                }

                @Override
                public void onADStatusChanged(NativeADDataRef adData) {
                    if (DEBUG) {
                        com.renvozo.business.ads.core.utils.LogUtils.logInfo("TencentAdsLoadTask", "[execute-onADStatusChanged] " + adData);
                    }
                    if (tencent != null) {
                        tencent.adStatusChanged(adData);
                    }
                }

                @Override
                public void onNoAD(AdError error) {
                    if (DEBUG) {
                        com.renvozo.business.ads.core.utils.LogUtils.logInfo("TencentAdsLoadTask", "[execute-onNoAD] " + error.getErrorCode());
                    }
                    if (callback != null) {
                        callback.onLoadFailed(error.getErrorCode());
                    }
                    // Unlike the other two reports, this one sends the SDK's error code even after
                    // a timeout.
                    ReportEvents.reportCpm(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "gdt", startTime, params.position, error.getErrorCode(), null);
                }
            });

        }
        // The start time is reset just before each load; loadAD(1) asks for one ad.
        startTime = System.currentTimeMillis();
        nativeAd.loadAD(1);
    }


    public void setConfig(ConfigInfo.Config config) {
        this.config = config;
    }
}
