/*
 * Turns a Tencent ad impression or click into a report entity tagged "gdt" and passes it to
 * ReportCollector. Both methods start an AnalyticsEntity from the position and the load params'
 * UUID. They then fill an impression or click entity with page, sale and load-type values and give
 * both entities to ImpressionEntity.transFields. The entity is collected only when the request has
 * a page id. Impressions take position, sale type and load type from AdLoadParams, while clicks
 * take them from the request.
 */
package com.renvozo.business.ads.tencent;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.avro.AnalyticsEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.utils.LogUtils;

public class TencentReport {

    private static final boolean DEBUG = LogUtils.isEnabled;

    private static final String TAG = "TencentReport";

    /**
     * Returns silently on a null request or null params. The analytics entity is always built, but
     * nothing is collected when pageId is null or empty.
     */
    public static void reportImpression(TencentRequest request, AdLoadParams mAdLoadParams) {
        if (request == null || mAdLoadParams == null) {
            if (DEBUG) {
                LogUtils.e(TAG, "[ReportStack]you have a null request for uploadAdPvImp at TencentReport.");
            }
            return;
        }
        String pageId = request.getPageId();
        String pageType;
        // A null or empty page type becomes "1" for impressions only; reportClick passes the
        // request's page type through unchanged.
        if(TextUtils.isEmpty(request.getPageType())){
            pageType = "1";
        }else{
            pageType = request.getPageType();
        }
        // The impression position, sale type and load type come from the load params. reportClick
        // takes them from the request instead.
        int position = mAdLoadParams.getPositionId();
        String saleType =  mAdLoadParams.getUploadSaleType();
        String adLoadType = mAdLoadParams.getAdLoadType();
        if (DEBUG) {
            LogUtils.i(TAG, "[ReportStack]TencentReport uploadAdPvImpLog position = " + position + ", pageType = " + pageType + ", pageId = " + pageId + ", saleType = " + saleType);
        }
        AnalyticsEntity analyticsEntity = new AnalyticsEntity();
        // The numeric position becomes its decimal string, so position 5 is stored as "5".
        analyticsEntity.ad_position_id = String.valueOf(position);
        analyticsEntity.params = DataManager.HashMapHelper.newParamMap();
        // For both impressions and clicks the UUID comes from the load params, never from the
        // request.
        analyticsEntity.uuid = mAdLoadParams.getUUId();
        if (!TextUtils.isEmpty(pageId)) {
            ImpressionEntity impressionEntity = new ImpressionEntity();
            impressionEntity.page_type = pageType;
            impressionEntity.page_id = pageId;
            impressionEntity.ad_network_id = "gdt";
            impressionEntity.sale_type = saleType;
            impressionEntity.ad_load_type = adLoadType;
            // transFields is given both entities before the impression is collected, and
            // analyticsEntity is not kept after this method returns.
            ImpressionEntity.transFields(impressionEntity, analyticsEntity);
            ReportCollector.collectImpression(impressionEntity);
        }
    }

    /**
     * Returns silently when either argument is null.
     */
    public static void reportClick(TencentRequest request, AdLoadParams adLoadParams) {
        if (request == null || adLoadParams == null) {
            if (DEBUG) {
                LogUtils.e(TAG, "[ReportStack]you have a null request for uploadAdPvImp at TencentReport.");
            }
            return;
        }
        // This is the position set on the request, which copy carries over from the source request.
        int position = request.getAdSubType();
        String pageId = request.getPageId();
        String pageType = request.getPageType();
        String saleType = request.getSaleType();
        // Only a data type of exactly 1 yields "realtime"; any other value, such as 0 or 2, is
        // reported as "cache".
        String adLoadType = request.getDataType() == 1 ? "realtime" : "cache";

        if (DEBUG) {
            LogUtils.d(TAG, "[ReportStack]TencentReport uploadAdClick position=" + position);
        }

        AnalyticsEntity analyticsEntity = new AnalyticsEntity();
        analyticsEntity.ad_position_id = String.valueOf(position);
        analyticsEntity.params = DataManager.HashMapHelper.newParamMap();
        analyticsEntity.uuid = adLoadParams.getUUId();
        // With a null or empty page id the analytics entity above is discarded and no click is
        // collected.
        if (!TextUtils.isEmpty(pageId)) {
            ClickEntity clickEntity = new ClickEntity();
            clickEntity.page_type = pageType;
            clickEntity.page_id = pageId;
            clickEntity.ad_network_id = "gdt";
            clickEntity.sale_type = saleType;
            clickEntity.ad_load_type = adLoadType;
            ImpressionEntity.transFields(clickEntity, analyticsEntity);
            ReportCollector.collectClick(clickEntity);
        }

    }

}
