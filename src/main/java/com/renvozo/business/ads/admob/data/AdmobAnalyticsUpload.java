/*
 * Builds Admob impression and click report entities and hands them to ReportCollector. Each upload
 * method first fills an AnalyticsEntity with the ad position. When a request is given, it also
 * sets a fresh parameter map and a uuid. Only when pageId is non-empty does it then build an
 * ImpressionEntity or ClickEntity tagged with network "admob", pass it with the analytics entity
 * through ImpressionEntity.transFields and collect it. Calls share no state apart from the debug
 * flag.
 */
package com.renvozo.business.ads.admob.data;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.avro.AnalyticsEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * Admob 数据上报管理类：负责对数据上报
 *
 */
public final class AdmobAnalyticsUpload {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Admob 上报展示数据
     *
     * @param position     广告位
     * @param pageType     页面类型，为空时取 "1"
     * @param pageId       页面 ID
     * @param saleType     销售类型
     * @param adNetworkId  广告加载类型
     * @param originUUId   广告的 uuid
     * @param request      广告对象
     */
    public static void uploadImpression(final int position, String pageType,
            String pageId, String saleType, String adNetworkId, String originUUId,
            AbsRequest request) {
        // An empty or null page type falls back to "1", so impressions always carry a page type;
        // uploadClick applies no such default.
        if (TextUtils.isEmpty(pageType)) {
            pageType = "1";
        }
        AnalyticsEntity analyticsEntity = new AnalyticsEntity();
        analyticsEntity.ad_position_id = String.valueOf(position);
        // The request itself is read only for the debug log. Whether it is null alone decides
        // whether params and uuid are set; otherwise both keep the entity's defaults.
        if (request != null) {
            if (DEBUG) {
                LogUtils.i("MtbAdmobAnalyticsUpload", "[ABTest] Upload Admob show abtest hb_style = " + request.getHbStyle());
            }
            analyticsEntity.params = DataManager.HashMapHelper.newParamMap();
            analyticsEntity.uuid = originUUId;
        }
        // With an empty pageId the analytics entity built above is dropped and nothing is
        // reported.
        if (!TextUtils.isEmpty(pageId)) {
            ImpressionEntity entity = new ImpressionEntity();
            entity.page_type = pageType;
            entity.page_id = pageId;
            entity.ad_network_id = "admob";
            entity.sale_type = saleType;
            entity.ad_load_type = adNetworkId;
            ImpressionEntity.transFields(entity, analyticsEntity);
            ReportCollector.collectImpression(entity);
        }
    }

    /**
     * Admob 上报点击数据
     *
     * @param position     广告位
     * @param pageType     页面类型
     * @param pageId       页面 ID
     * @param saleType     销售类型
     * @param adNetworkId  广告加载类型
     * @param request      广告对象
     * @param loadParams   请求参数对象，为 null 时 uuid 为空
     */
    public static void uploadClick(final String pageId, String pageType, int position,
            String saleType, String adNetworkId, AbsRequest request, AdLoadParams loadParams) {
        if (DEBUG) {
            LogUtils.d("MtbAdmobAnalyticsUpload", "uploadAdClick unitId=" + position);
        }
        AnalyticsEntity analyticsEntity = new AnalyticsEntity();
        analyticsEntity.ad_position_id = String.valueOf(position);
        // Unlike impressions, the uuid comes from loadParams rather than from a parameter, and it
        // becomes an empty string when loadParams is null.
        if (request != null) {
            if (DEBUG) {
                LogUtils.i("MtbAdmobAnalyticsUpload", "[ABTest] Upload Admob click abtest hb_style = " + request.getHbStyle());
            }
            analyticsEntity.params = DataManager.HashMapHelper.newParamMap();
            analyticsEntity.uuid = loadParams != null ? loadParams.getUUId() : "";
        }
        if (!TextUtils.isEmpty(pageId)) {
            ClickEntity entity = new ClickEntity();
            entity.page_type = pageType;
            entity.page_id = pageId;
            entity.ad_network_id = "admob";
            entity.sale_type = saleType;
            entity.ad_load_type = adNetworkId;
            // The click entity goes through the same ImpressionEntity.transFields helper as
            // impressions before collectClick.
            ImpressionEntity.transFields(entity, analyticsEntity);
            ReportCollector.collectClick(entity);
        }
    }
}
