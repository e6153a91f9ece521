/*
 * Turns ad events into impression and click records for ReportCollector and fires third-party
 * tracking URLs. Impression paths fill an ImpressionEntity with page type, page id, network, sale
 * type, load type and launch type, then merge the ad fields of an AnalyticsEntity into it with
 * ImpressionEntity.transFields before collecting it; clicks do the same with a ClickEntity. For
 * impressions, launch type is kept only for page id "startup_page_id" and becomes -1 for any other
 * page id. logMeituImpression also saves report info for page type "2" and passes the ad's
 * tracking URLs to uploadLog, which sends them from an AsyncPool task through TrackingUploader.
 */
package com.renvozo.business.ads.meitu.stats.report;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.avro.AnalyticsEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.TrackingManager;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.pool.AsyncPool;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.meitu.KitRequest;

import java.util.List;
import java.util.Map;

/**
 * 上报工具类
 */
public final class AnalyticsReporter {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Joins the three ids with underscores: "12", "34", "5" gives "12_34_5". A null part becomes
     * the text "null", and the result is never empty.
     */
    private static String buildEventKey(final String positionId, final String ideaId,
            final String eventId) {
        return positionId + "_" + ideaId + "_" + eventId;
    }

    /**
     * 统计进入页面点击
     */
    public static void logPlayerClick(final Uri uri, final AdsInfoBean adsInfoBean, final KitRequest kitRequest, AdLoadParams loadParams) {
        // Either query value is null when the uri lacks that parameter; both are passed on
        // unchanged.
        final String eventId = uri.getQueryParameter("event_id");
        final String eventType = uri.getQueryParameter("event_type");
        // dspName reaches logAdClick only for its debug log; the click's ad_network_id comes from
        // loadParams.getDspName().
        final String dspName = kitRequest.getDspExactName();
        if (DEBUG) {
            LogUtils.logDebug("KitAnalytics", "logPlayerClick eventId=" + eventId
                    + ",eventType=" + eventType
                    + ",page type=" + kitRequest.getPageType());
        }
        logAdClick(eventId, eventType, adsInfoBean, kitRequest, null, dspName, loadParams);
    }

    private static void reportAnalyticsEntity(final AdsInfoBean adsInfoBean, final String pageId, final String adId, final String adIdeaId) {
        // Only report_info, ad id and idea id go into this entity; event id, type and map are left
        // null. The JSON is saved with the page id as key.
        String value = DataManager.toJson(ReportInfoBean.toAnalyticsAdEntity(adsInfoBean.report_info, null, null, adId, adIdeaId, null));
        DataManager.DefaultPreference.putString(pageId, value);
    }

    /**
     * 统计接入广告曝光点
     */
    public static void logMeituImpression(final AdsInfoBean adInfoBean, String pageType, String pageId, final String saleType, final String adLoadType,
            final int launchType, final String adNetworkId, final String adId, final String adIdeaId) {
        if (DEBUG) {
            LogUtils.logInfo("KitAnalytics", "logMeituImpression() called with: adInfoBean = [" + adInfoBean
                    + "], pageType = [" + pageType + "], pageId = [" + pageId + "], saleType = ["
                    + saleType + "], adLoadType = [" + adLoadType + "], launchType = [" + launchType
                    + "], adNetworkId = [" + adNetworkId + "], adId = [" + adId + "], adIdeaId = [" + adIdeaId + "]");
        }
        if (TextUtils.isEmpty(pageType)) {
            // pageType为空时默认为1
            pageType = "1";
        }
        // Only page type "2" saves the report info. The page type is already defaulted above, so
        // an empty input never takes this branch.
        if ("2".equals(pageType)) {
            reportAnalyticsEntity(adInfoBean, pageId, adId, adIdeaId);
        }
        int launch_type = launchType;
        // Example: launchType 1 with page id "startup_page_id" stays 1; the same value with page
        // id "home" is reported as -1.
        if (!"startup_page_id".equals(pageId)) {
            launch_type = -1;
        }
        // adInfoBean is read here and at the tracking upload without any check, so it must be
        // non-null.
        AnalyticsEntity analyticsEntity = ReportInfoBean.toAnalyticsAdEntity(adInfoBean.report_info, null, null, adId, adIdeaId, null);

        // An empty page id skips the impression record, but the tracking URLs below are still
        // uploaded.
        if (!TextUtils.isEmpty(pageId)) {
            ImpressionEntity impressionEntity = new ImpressionEntity();
            impressionEntity.page_type = pageType;
            impressionEntity.page_id = pageId;
            impressionEntity.ad_network_id = adNetworkId;
            impressionEntity.sale_type = saleType;
            impressionEntity.ad_load_type = adLoadType;
            impressionEntity.launch_type = launch_type;
            // Merges the ad fields taken from report_info into the record before it is handed to
            // ReportCollector.
            ImpressionEntity.transFields(impressionEntity, analyticsEntity);
            ReportCollector.collectImpression(impressionEntity);
        }
        //广告曝光点统计
        uploadLog(adInfoBean.tracking_url, adInfoBean.user_agent);
    }

    /**
     * [美图Native广告位]统计接入广告曝光点
     * 美图native页上报格式获取广告信息列表
     */
    public static void logNativePageImpression(String pageType, String pageId, AnalyticsEntity adInfoEntity, String saleType, String adLoadType, int launchType, String adNetworkId) {
        if (DEBUG) {
            LogUtils.logInfo("KitAnalytics", "logNativePageImpression() called with: pageType = ["
                    + pageType + "], pageId = [" + pageId + "], adInfoEntity = [" + adInfoEntity + "], saleType = [" + saleType
                    + "], adLoadType = [" + adLoadType + "], launchType" + " = ["
                    + launchType + "], dspName = [" + adNetworkId + "]");
        }
        // With no application set, nothing is reported. logMeituImpression has no such check.
        if (MtbGlobalAdConfig.getApplication() == null) {
            return;
        }
        int launch_type = launchType;
        // Same rule as in logMeituImpression: any page id other than "startup_page_id" reports
        // launch type -1.
        if (!"startup_page_id".equals(pageId)) {
            launch_type = -1;
        }

        // Page type is used as given here, with no default of "1", and this path uploads no
        // tracking URLs.
        if (!TextUtils.isEmpty(pageId)) {
            ImpressionEntity impressionEntity = new ImpressionEntity();
            impressionEntity.page_type = pageType;
            impressionEntity.page_id = pageId;
            impressionEntity.ad_network_id = adNetworkId;
            impressionEntity.sale_type = saleType;
            impressionEntity.ad_load_type = adLoadType;
            impressionEntity.launch_type = launch_type;
            ImpressionEntity.transFields(impressionEntity, adInfoEntity);
            ReportCollector.collectImpression(impressionEntity);
        }
    }

    /**
     * 统计接入广告点击点
     */
    public static void logAdClick(String eventId, String eventType, AdsInfoBean adInfoBean,
            KitRequest kitRequest, Map eventMap, String dspName, AdLoadParams loadParams) {
        if (DEBUG) {
            LogUtils.logInfo("KitAnalytics", "logAdClick() called with: eventClickId = [" + eventId + "], eventClickType = ["
                    + eventType + "], adInfoBean = [" + adInfoBean + "], mtbAdRequest = [" + kitRequest
                    + "], eventParams = [" + eventMap + "], dspName = [" + dspName + "], adLoadParams = ["
                    + loadParams + "]");
        }

        // Without load params the click is dropped, with no log at all when DEBUG is off.
        if (loadParams == null) {
            if (DEBUG) {
                LogUtils.logError("KitAnalytics", "logAdClick adLoadParams is null !!! check your code !");
            }
            return;
        }

        // 从广告请求參数中获取数据
        String mDspName = loadParams.getDspName();
        String mSaleType = loadParams.getUploadSaleType();
        String mAdLoadType = loadParams.getAdLoadType();

        // kitRequest and adInfoBean are read without checks, so both must be non-null.
        String pageType = kitRequest.getPageType();
        String pageId = kitRequest.getPageId();

        // 获取启动方式，冷 or 热？
        int launchType = DataManager.StartupConfig.getStartupPageId(kitRequest.getPageId());

        // 将事件ID, 事件类型和Report_info合并
        AnalyticsEntity analyticsEntity = ReportInfoBean.toAnalyticsAdEntity(adInfoBean.report_info, eventId, eventType, loadParams.getAdId(), loadParams.getAdIdeaId(), eventMap);
        ClickEntity clickEntity = new ClickEntity();
        clickEntity.page_type = pageType;
        clickEntity.page_id = pageId;
        clickEntity.ad_network_id = mDspName;
        clickEntity.sale_type = mSaleType;
        // Unlike impressions, a click keeps the looked-up launch type for every page id; there is
        // no -1 override.
        clickEntity.launch_type = launchType;
        clickEntity.ad_load_type = mAdLoadType;

        // 处理 AnalyticsEntity 中和本次统计有交集的属性
        ImpressionEntity.transFields(clickEntity, analyticsEntity);
        ReportCollector.collectClick(clickEntity);
    }

    /**
     * 统计H5 gif 广告曝光点
     */
    public static void logH5Impression(final String positionId, final String ideaId, final String eventId,
            final String userAgentStr) {
        if (DEBUG) {
            LogUtils.logDebug("KitAnalytics", "logH5Impression positionId=" + positionId
                    + ",ideaId=" + ideaId + ",eventId=" + eventId);
        }

        // No record is built until an application has been set in MtbGlobalAdConfig.
        if (MtbGlobalAdConfig.getApplication() == null) {
            return;
        }

        // The composite key is reported as the page id. ideaId and eventId reach the record only
        // through this key, and the entity itself gets only the position id and user agent.
        String pageId = buildEventKey(positionId, ideaId, eventId);
        AnalyticsEntity analyticsEntity = new AnalyticsEntity();
        analyticsEntity.ad_position_id = positionId;
        analyticsEntity.userAgent = userAgentStr;
        // Always true, since the key contains at least two underscores.
        if (!TextUtils.isEmpty(pageId)) {
            String pageType = "3";

            ImpressionEntity impressionEntity = new ImpressionEntity();
            impressionEntity.page_type = pageType;
            impressionEntity.page_id = pageId;
            ImpressionEntity.transFields(impressionEntity, analyticsEntity);
            ReportCollector.collectImpression(impressionEntity);
        }
    }

    public static void uploadLog(final List<String> originTrackingUrls, final String userAgent) {
        if (DEBUG) {
            LogUtils.logInfo("KitAnalytics", "uploadLog originTrackingUrls.size() " + originTrackingUrls.size() + " userAgent " + userAgent);
        }
        // Replacing tracking attributes and sending the URLs both happen inside this AsyncPool
        // task, queued under the "KitAnalytics" name.
        AsyncPool.execute("KitAnalytics", new Runnable() {
            @Override
            public void run() {
                List<String> trackingUrls = TrackingManager.replaceTrackingAttrs(originTrackingUrls);
                // An empty result from replaceTrackingAttrs sends nothing.
                if (!CollectionUtils.isEmpty(trackingUrls)) {
                    for (String url : trackingUrls) {
                        // URLs go out one by one within the same task, each as its own GET through
                        // TrackingUploader.
                        TrackingUploader.uploadTracking(url, userAgent);
                    }
                }
            }
        });
    }


}
