/*
 * Builds impression and click analytics records for DFP ads and hands them to ReportCollector.
 * Each path reads page, sale, DSP and load-type values from a DfpRequest and copies them into an
 * ImpressionEntity or ClickEntity. It then merges a base AnalyticsEntity into that record with
 * ImpressionEntity.transFields and submits it. logAdImpression and logAdClick do nothing for a
 * null request and report only when the page id is non-empty. logAdClickWithReport builds its base
 * entity through ReportInfoBean, adds a launch type, and always submits.
 */
package com.renvozo.business.ads.dfp.data.analytics;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.avro.AnalyticsEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.dfp.DfpRequest;

/**
 * DFP数据上报
 *
 */
public class DfpAnalytics {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 曝光上报
     *
     * @param position DFP 广告位类型
     * @param page_type 页面类型，为空时使用 "1"
     * @param page_id 页面 Id，为空时不上报
     * @param sale_type 售卖方式
     * @param ad_load_type 加载类型
     * @param ad_network_id DSP 名称
     * @param adJoinId 与日志服务器关联的唯一 Id
     * @param dfpRequest 请求对象
     */
    private static void reportImpression(int position, String page_type, String page_id, String sale_type,
            String ad_load_type, String ad_network_id, String adJoinId, AbsRequest dfpRequest) {
        // The "1" default applies only to impressions; the click paths pass the request's page
        // type through unchanged.
        if (TextUtils.isEmpty(page_type)) {
            page_type = "1";
        }
        AnalyticsEntity baseEntity = new AnalyticsEntity();
        baseEntity.ad_position_id = String.valueOf(position);
        //ABTest
        if (dfpRequest != null) {
            if (DEBUG) {
                LogUtils.logInfo("DfpAnalytics", "[ABTest] Upload DFP show abtest hb_style = " + dfpRequest.getHbStyle());
            }
            baseEntity.params = DataManager.HashMapHelper.newParamMap();
            baseEntity.uuid = adJoinId;
        }
        // The base entity is built either way, but with no page id nothing is reported.
        if (!TextUtils.isEmpty(page_id)) {
            ImpressionEntity impressionEntity = new ImpressionEntity();
            impressionEntity.page_type = page_type;
            impressionEntity.page_id = page_id;
            impressionEntity.ad_network_id = ad_network_id;
            impressionEntity.sale_type = sale_type;
            impressionEntity.ad_load_type = ad_load_type;
            ImpressionEntity.transFields(impressionEntity, baseEntity);
            ReportCollector.collectImpression(impressionEntity);
        }
    }

    /**
     * Mirrors the impression path for clicks, but builds the entity inline and gives page type no
     * default. The join id falls back to an empty string when params is null.
     */
    public static void logAdClick(DfpRequest dfpRequest, AdLoadParams params) {
        if (DEBUG) {
            LogUtils.logInfo("DfpAnalytics", "DFP logAdClick, dfpRequest : " + dfpRequest);
        }
        if (dfpRequest != null) {
            if (DEBUG) {
                LogUtils.logInfo("DfpAnalytics", "DFP logAdImpression, dfpRequest != null");
            }
            int position = dfpRequest.getAdSubType();
            String page_id = dfpRequest.getPageId();
            String page_type = dfpRequest.getPageType();
            String sale_type = dfpRequest.getSaleType();
            String dspName = dfpRequest.getDspExactName();
            // The load type is a name looked up from the request's data type, the same way as for
            // impressions.
            String ad_load_type = DataManager.LaunchReporter.getLaunchTypeName(dfpRequest.getDataType());
            AnalyticsEntity baseEntity = new AnalyticsEntity();
            baseEntity.ad_position_id = String.valueOf(position);
            //ABTest
            if (DEBUG) {
                LogUtils.logInfo("DfpAnalytics", "[ABTest] Upload DFP show abtest hb_style = " + dfpRequest.getHbStyle());
            }
            baseEntity.params = DataManager.HashMapHelper.newParamMap();
            baseEntity.uuid = (params != null ? params.getUUId() : "");

            if (DEBUG) {
                LogUtils.logDebug("DfpAnalytics", "DFP logAdClick 上报详情：\nposition       : " + position
                        + "\npage_id         : " + page_id + "\npage_type       : " + page_type
                        + "\ndspExactName   : " + dspName + "\nad_join_id     : " + baseEntity.uuid
                        + "\nad_load_type     : " + ad_load_type);
            }
            if (!TextUtils.isEmpty(page_id)) {
                ClickEntity clickEntity = new ClickEntity();
                clickEntity.page_type = page_type;
                clickEntity.page_id = page_id;
                clickEntity.ad_network_id = dspName;
                clickEntity.sale_type = sale_type;
                clickEntity.ad_load_type = ad_load_type;
                ImpressionEntity.transFields(clickEntity, baseEntity);
                ReportCollector.collectClick(clickEntity);
            }
        }
    }

    /**
     * dfpRequest is dereferenced at once, so it must not be null. Unlike logAdClick, this path has
     * no page-id check, and it takes its load type from describeAd rather than from the data-type
     * name.
     */
    public static void logAdClickWithReport(String dspName, String adType, DfpRequest dfpRequest,
            String ad_network_id) {
        String saleType = dfpRequest.getSaleType();
        String loadType = DataManager.LaunchReporter.describeAd(dfpRequest);
        // The launch type is derived from the request's page id through the startup config lookup.
        int launchType = DataManager.StartupConfig.getStartupPageId(dfpRequest.getPageId());
        // The base entity comes only from the DSP name and ad type; the other arguments are null
        // or empty.
        AnalyticsEntity param = ReportInfoBean.toAnalyticsAdEntity(null, dspName, adType, "", "", null);

        ClickEntity clickEntity = new ClickEntity();
        clickEntity.page_type = dfpRequest.getPageType();
        clickEntity.page_id = dfpRequest.getPageId();
        clickEntity.ad_network_id = ad_network_id;
        clickEntity.sale_type = saleType;
        clickEntity.launch_type = launchType;
        clickEntity.ad_load_type = loadType;
        ImpressionEntity.transFields(clickEntity, param);
        ReportCollector.collectClick(clickEntity);
    }

    /**
     * 日志上报
     */
    public static void logAdImpression(DfpRequest dfpRequest, AdLoadParams params) {
        // Collects the request's fields and forwards them to reportImpression, which applies the
        // page-type default and the page-id check.
        if (DEBUG) {
            LogUtils.logInfo("DfpAnalytics", "DFP logAdImpression, dfpRequest : " + dfpRequest);
        }
        if (dfpRequest != null) {
            if (DEBUG) {
                LogUtils.logInfo("DfpAnalytics", "DFP logAdImpression, dfpRequest != null");
            }
            int position = dfpRequest.getAdSubType();
            String pageId = dfpRequest.getPageId();
            String pageType = dfpRequest.getPageType();
            String saleType = dfpRequest.getSaleType();
            String dspName = dfpRequest.getDspExactName();
            String adLoadType = DataManager.LaunchReporter.getLaunchTypeName(dfpRequest.getDataType());

            // With no load params, an empty join id is reported as the uuid.
            String adJoinId = "";
            if (params != null) {
                adJoinId = params.getUUId();
            }

            // The request is passed along so reportImpression can attach the params map and the
            // join id as uuid.
            reportImpression(position, pageType, pageId, saleType, adLoadType, dspName, adJoinId, dfpRequest);

            if (DEBUG) {
                LogUtils.logDebug("DfpAnalytics", "DFP logAdImpression 上报详情：\nposition       : " + position
                        + "\npageId         : " + pageId + "\nsaleType       : " + saleType + "\nadJoinId       : "
                        + adJoinId + "\npageType       : " + pageType + "\ndspExactName   : " + dspName
                        + "\nadLoadType     : " + adLoadType + "\n");
            }
        }
    }
}
