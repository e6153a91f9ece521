/*
 * Groups meitu ad entry points into two static holders. LoadDelegate starts native page data
 * loading, and ReportDelegate forwards impression and click events to AnalyticsReporter. Most
 * report methods pass their arguments straight through. logMeituImpression first pulls page, sale
 * and network fields out of the KitRequest and AdLoadParams and looks up the launch type, and
 * logAdClick supplies a null event map.
 */
package com.renvozo.business.ads.meitu.stats;

import android.net.Uri;

import com.renvozo.business.ads.analytics.avro.AnalyticsEntity;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.data.listener.DataListener;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.stats.report.AnalyticsReporter;
import com.renvozo.business.ads.meitu.download.NativePageTask;

import java.util.Map;

/**
 * 美图版数据上报
 *
 */

public final class AdReporter {
    /**
     * Read from LogUtils.isEnabled once, when the class loads.
     */
    private static boolean DEBUG = LogUtils.isEnabled;

    /**
     * loadAd creates a new NativePageTask on every call, so each call starts its own task.
     */
    public static final class LoadDelegate {
        /**
         * @see NativePageTask 处理具体逻辑
         */
        public static void loadAd(KitRequest request, String startParam, DataListener<LoadBean> mListener) {
            //美图Native页数据加载
            new NativePageTask(request, startParam, mListener).executeAsyncNoCallback();
        }
    }

    public static final class ReportDelegate {
        /**
         * @see AnalyticsReporter # logPlayerClick( )
         */
        public static void logPlayerClick(Uri uri, AdsInfoBean adsInfoBean, KitRequest kitRequest, AdLoadParams adLoadParams) {
            // AnalyticsReporter reads event_id and event_type from the uri query, so uri must not
            // be null.
            AnalyticsReporter.logPlayerClick(uri, adsInfoBean, kitRequest, adLoadParams);
        }

        /**
         * 统计接入广告曝光点
         */
        public static void logMeituImpression(KitRequest kitRequest, AdsInfoBean adsInfoBean, AdLoadParams adLoadParams) {
            // Both the request and the load params must be present; otherwise nothing is reported
            // at all, neither the impression record nor the tracking URLs.
            if (kitRequest != null && adLoadParams != null) {
                String pageId = kitRequest.getPageId();
                String pageType = kitRequest.getPageType();
                String saleType = adLoadParams.getUploadSaleType();
                String adLoadType = adLoadParams.getAdLoadType();
                String dspName = adLoadParams.getDspName();
                // Launch type is looked up by page id here, but AnalyticsReporter replaces it with
                // -1 unless the page id is "startup_page_id".
                int launchType = DataManager.StartupConfig.getStartupPageId(kitRequest.getPageId());
                // Data type and position appear only in this log line; they are not forwarded.
                if (DEBUG) {
                    LogUtils.logWarning("KitDataManager", "[logMeituImpression] 上报impression, pageId : " + pageId
                            + ", pageType : " + pageType
                            + ", saleType : " + saleType
                            + ", adLoadType : " + adLoadType
                            + ", adNetworkId : " + dspName
                            + ", dataType : " + kitRequest.getDataType()
                            + ", position : " + kitRequest.getAdSubType());
                }
                // adsInfoBean is not checked here. AnalyticsReporter reads its report_info and
                // tracking_url, so it must be non-null.
                AnalyticsReporter.logMeituImpression(adsInfoBean, pageType, pageId, saleType, adLoadType, launchType,
                        dspName, adLoadParams.getAdId(), adLoadParams.getAdIdeaId());
            } else {
                if (DEBUG) {
                    LogUtils.logWarning("KitDataManager", "meitu log kitRequest or loadParams is null ! can't log adpv and impression !");
                }
            }
        }

        /**
         * 根据业务携带的参数上报点击
         * @see AnalyticsReporter#logAdClick(String, String, AdsInfoBean, KitRequest, Map, String, AdLoadParams)
         */
        public static void logAdClickWithParams(String eventId, String eventType, AdsInfoBean adsInfoBean, KitRequest kitRequest, Map eventMap, String adLoadType, AdLoadParams adLoadParams) {
            AnalyticsReporter.logAdClick(eventId, eventType, adsInfoBean, kitRequest, eventMap, adLoadType, adLoadParams);
        }

        public static void logAdClick(String eventId, String eventType, AdsInfoBean adsInfoBean, KitRequest kitRequest, String adLoadType, AdLoadParams adLoadParams) {
            // Same as logAdClickWithParams, but with a null event map.
            AnalyticsReporter.logAdClick(eventId, eventType, adsInfoBean, kitRequest, null, adLoadType, adLoadParams);
        }

        /**
         * 上报H5 impression
         *
         * @see AnalyticsReporter # logH5Impression( )
         */
        public static void logH5Impression(String positionId, String ideaId, String eventId, String userAgentStr) {
            // The key positionId_ideaId_eventId becomes the page id of a page type 3 impression.
            AnalyticsReporter.logH5Impression(positionId, ideaId, eventId, userAgentStr);
        }

        public static void logNativePageImpression(String pageType, String pageId, AnalyticsEntity adInfoEntity, String saleType, String adLoadType, int launchType, String dspName) {
            // Unlike logMeituImpression, the caller supplies the launch type and the
            // AnalyticsEntity directly.
            AnalyticsReporter.logNativePageImpression(pageType, pageId, adInfoEntity, saleType, adLoadType, launchType, dspName);
        }
    }

}
