/*
 * Builds big-data impression and click records for the custom DSP and hands them to
 * ReportCollector. The records draw on the DSP's CustomRequest and the render's AdLoadParams. Both
 * methods do nothing when either input is null or the request's page id is empty. Impressions take
 * position, sale type and load type from the load params. Clicks take them from the request, and
 * derive the load type from the data type that Custom.execute set.
 */
package com.renvozo.business.ads.core.cpm.custom;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.avro.AnalyticsEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.utils.LogUtils;

public class CustomAnalytics {

    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 上传曝光到bigData
     *
     * @param customRequest 请求参数
     * @param adLoadParams  统计需要的其他参数
     */
    public static void reportImpression(CustomRequest customRequest, AdLoadParams adLoadParams) {
        if (customRequest == null || adLoadParams == null) {
            if (DEBUG) {
                LogUtils.e("CustomAnalytics", "[Report][ReportStack]you have a null adLoadParams or request for uploadAdPvImp at CustomAnalytics.");
            }
            return;
        }
        final String pageId = customRequest.getPageId();
        // A null or empty page type is reported as "1".
        String pageType = TextUtils.isEmpty(customRequest.getPageType()) ? "1" : customRequest.getPageType();
        String position = String.valueOf(adLoadParams.getPositionId());
        String saleType = adLoadParams.getUploadSaleType();//广告的售卖类型
        String loadType = adLoadParams.getAdLoadType();
        if (DEBUG) {
            LogUtils.i("CustomAnalytics", "[Report][ReportStack] uploadAdPvImpLog meiyin position = " + position
                    + " ,loadType = " + loadType + " ,saleType = " + saleType);
        }
        // This entity carries the position, a new param map and the uuid. It is passed to
        // transFields together with the record and is not sent by itself.
        AnalyticsEntity analyticsEntity = new AnalyticsEntity();
        analyticsEntity.ad_position_id = position;
        analyticsEntity.params = DataManager.HashMapHelper.newParamMap();
        analyticsEntity.uuid = adLoadParams.getUUId();

        // Without a page id no record is built, so the values gathered above are discarded.
        if (!TextUtils.isEmpty(pageId)) {
            ImpressionEntity impressionEntity = new ImpressionEntity();
            impressionEntity.page_type = pageType;
            impressionEntity.page_id = pageId;
            impressionEntity.ad_network_id = customRequest.getAdNetworkId();
            impressionEntity.sale_type = saleType;
            impressionEntity.ad_load_type = loadType;

            ImpressionEntity.transFields(impressionEntity, analyticsEntity);

            ReportCollector.collectImpression(impressionEntity);
        }
    }

    /**
     * 上传点击到bigData
     *
     * @param customRequest 请求参数
     * @param adLoadParams  统计需要的其他参数
     */
    public static void reportClick(CustomRequest customRequest, AdLoadParams adLoadParams) {
        if (customRequest == null || adLoadParams == null) {
            if (DEBUG) {
                LogUtils.e("CustomAnalytics", "[Report][ReportStack]you have a null request for uploadAdClick at BaiduReport.");
            }
            return;
        }
        String pageId = customRequest.getPageId();
        // Unlike the impression path, the page type here is passed through even when empty.
        String pageType = customRequest.getPageType();
        // The position comes from the request's ad sub type, which is the positionId set through
        // CustomRequest.Builder.
        String positionId = String.valueOf(customRequest.getAdSubType());
        String saleType = customRequest.getSaleType();
        // Set by Custom.execute. A value of 1 gives "realtime" below; every other value, including
        // 2 or one never set, gives "cache".
        int dataType = customRequest.getDataType();
        // data type 1 means realtime data
        String loadType = dataType == 1 ? "realtime" : "cache";
        if (DEBUG) {
            LogUtils.i("CustomAnalytics", "[Report][ReportStack] uploadAdClick meiyin position = " + positionId + " ,loadtype = " + loadType + " ,saleType = " + saleType);
        }
        AnalyticsEntity analyticsEntity = new AnalyticsEntity();
        analyticsEntity.ad_position_id = positionId;
        analyticsEntity.params = DataManager.HashMapHelper.newParamMap();
        analyticsEntity.uuid = adLoadParams.getUUId();

        if (!TextUtils.isEmpty(pageId)) {
            ClickEntity clickEntity = new ClickEntity();
            clickEntity.page_type = pageType;
            clickEntity.page_id = pageId;
            clickEntity.ad_network_id = customRequest.getAdNetworkId();
            clickEntity.sale_type = saleType;
            clickEntity.ad_load_type = loadType;

            ImpressionEntity.transFields(clickEntity, analyticsEntity);

            ReportCollector.collectClick(clickEntity);
        }
    }
}
