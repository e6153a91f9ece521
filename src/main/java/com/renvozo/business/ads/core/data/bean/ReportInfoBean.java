package com.renvozo.business.ads.core.data.bean;

import com.renvozo.business.ads.analytics.avro.AnalyticsEntity;

import java.io.Serializable;
import java.util.Map;

/**
 * The report_info node of an ad: what the analytics reports of the ad carry.
 */
public class ReportInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ad_join_id;
    public float ad_score;
    public String ad_entity_type;
    public int ad_cost;
    public String ad_owner_id;
    public String ad_position_id;

    /**
     * @return the analytics record of an ad event: the report info (when there is one), the ad and
     * idea ids and the event
     */
    @SuppressWarnings("unchecked")
    public static AnalyticsEntity toAnalyticsAdEntity(ReportInfoBean reportInfo, String eventId, String eventType,
                                                      String adId, String adIdeaId, Map eventParams) {
        AnalyticsEntity entity = new AnalyticsEntity();
        if (reportInfo != null) {
            entity.uuid = reportInfo.ad_join_id;
            entity.ad_position_id = reportInfo.ad_position_id;
            entity.ad_owner_id = reportInfo.ad_owner_id;
            entity.ad_entity_type = reportInfo.ad_entity_type;
            entity.ad_score = reportInfo.ad_score;
            entity.ad_cost = reportInfo.ad_cost;
        }
        entity.ad_id = adId;
        entity.ad_idea_id = adIdeaId;
        entity.event_id = eventId;
        entity.event_type = eventType;
        entity.event_params = (Map<String, String>) eventParams;
        return entity;
    }

    @Override
    public String toString() {
        return "ReportInfoBean{" + "ad_join_id='" + ad_join_id + '\'' + ", ad_score=" + ad_score + ", ad_entity_type='"
                + ad_entity_type + '\'' + ", ad_cost=" + ad_cost + ", ad_owner_id='" + ad_owner_id + '\''
                + ", ad_position_id='" + ad_position_id + '\'' + '}';
    }
}
