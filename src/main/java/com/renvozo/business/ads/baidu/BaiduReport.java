/*
 * Turns a Baidu ad's request and load parameters into impression and click events and passes them
 * to ReportCollector. Both methods do nothing unless the request and the load parameters are both
 * non-null. Each fills an AnalyticsEntity with a position id, a new parameter map and the load
 * UUID, builds the event entity, and passes both to ImpressionEntity.transFields before
 * collecting. A request with no page id is dropped silently. The impression path takes its
 * position and load type from AdLoadParams, while the click path takes them from the request.
 */
package com.renvozo.business.ads.baidu;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.avro.AnalyticsEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.cpm.generator.CpmRequest;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.utils.LogUtils;

public class BaiduReport {
    /**
     * Read once when the class loads; it only gates logging and never changes what is reported.
     */
    private static final boolean DEBUG = com.renvozo.business.ads.core.utils.LogUtils.enabled;

    /**
     * 百度的上报上报
     *
     * @param request      请求参数
     * @param adLoadParams
     */
    public static void uploadAdPv(CpmRequest request, AdLoadParams adLoadParams) {
        AnalyticsEntity analyticsEntity;
        String pageId;
        String pageType;
        String adPositionId;
        String loadType;
        String saleType;
        // A null request or null load parameters means no event at all; the error is logged only
        // when DEBUG is on.
        if (request != null && adLoadParams != null) {
            pageId = request.getPageId();
            // A null or empty page type is reported as "1"; the click path below passes the
            // request's value through unchanged.
            pageType = TextUtils.isEmpty(request.getPageType()) ? "1" : request.getPageType();
            // The impression position is the load parameters' position id as text, so position 12
            // is reported as "12".
            adPositionId = String.valueOf(adLoadParams.getPositionId());
            // The loadType local holds the upload sale type and ends up in sale_type, while
            // saleType holds the ad load type and ends up in ad_load_type; the debug line prints
            // them under those local names.
            loadType = adLoadParams.getUploadSaleType();
            saleType = adLoadParams.getAdLoadType();
            if (DEBUG) {
                LogUtils.logInfo("BaiduReport", "[Report][ReportStack] uploadAdPvImpLog baidu position = " + adPositionId + " ,loadType = " + saleType + " ,saleType = " + loadType);
            }

            analyticsEntity = new AnalyticsEntity();
            analyticsEntity.ad_position_id = adPositionId;
            analyticsEntity.params = DataManager.HashMapHelper.newParamMap();
            analyticsEntity.uuid = adLoadParams.getUUId();
            // This check runs after the analytics entity is built, so an empty page id returns
            // with nothing collected and nothing logged.
            if (TextUtils.isEmpty(pageId)) {
                return;
            }

            ImpressionEntity impressionEntity = new ImpressionEntity();
            impressionEntity.page_type = pageType;
            impressionEntity.page_id = pageId;
            // The network id is fixed, so every event from this class is tagged as Baidu.
            impressionEntity.ad_network_id = "baidu";
            impressionEntity.sale_type = loadType;
            impressionEntity.ad_load_type = saleType;
            ImpressionEntity.transFields(impressionEntity, analyticsEntity);
            ReportCollector.collectImpression(impressionEntity);
        } else if (DEBUG) {
            LogUtils.logError("BaiduReport", "[Report][ReportStack]you have a null adLoadParams or request for uploadAdPvImp at BaiduReport.");
        }
    }
    /**
     * 百度点击上报
     *
     * @param request      请求参数
     * @param adLoadParams
     */
    public static void uploadAdClick(CpmRequest request, AdLoadParams adLoadParams) {
        String pageId;
        String pageType;
        String adPositionId;
        String saleType;
        String loadType;
        AnalyticsEntity analyticsEntity;
        if (request != null && adLoadParams != null) {
            pageId = request.getPageId();
            pageType = request.getPageType();
            // Unlike the impression path, the click position is the request's ad sub type rather
            // than the load parameters' position id.
            adPositionId = String.valueOf(request.getAdSubType());
            saleType = request.getSaleType();
            // Only data type 1 is reported as "realtime"; any other value, such as 0 or 2, is
            // reported as "cache".
            if (request.getDataType() == 1) {
                loadType = "realtime";
            } else {
                loadType = "cache";
            }

            if (DEBUG) {
                LogUtils.logInfo("BaiduReport", "[Report][ReportStack] uploadAdClick baidu position = " + adPositionId + " ,loadtype = " + loadType + " ,saleType = " + saleType);
            }

            analyticsEntity = new AnalyticsEntity();
            analyticsEntity.ad_position_id = adPositionId;
            analyticsEntity.params = DataManager.HashMapHelper.newParamMap();
            analyticsEntity.uuid = adLoadParams.getUUId();
            // Same rule as impressions: without a page id the click is dropped without a log.
            if (TextUtils.isEmpty(pageId)) {
                return;
            }

            ClickEntity clickEntity = new ClickEntity();
            clickEntity.page_type = pageType;
            clickEntity.page_id = pageId;
            clickEntity.ad_network_id = "baidu";
            clickEntity.sale_type = saleType;
            clickEntity.ad_load_type = loadType;
            // The click entity goes through the same field transfer as an impression before it is
            // collected as a click.
            ImpressionEntity.transFields(clickEntity, analyticsEntity);
            ReportCollector.collectClick(clickEntity);
        } else if (DEBUG) {
            LogUtils.logError("BaiduReport", "[Report][ReportStack]you have a null request for uploadAdClick at BaiduReport.");
        }
    }
}
