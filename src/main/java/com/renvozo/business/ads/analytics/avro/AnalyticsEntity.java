package com.renvozo.business.ads.analytics.avro;

import java.util.Map;

/**
 * The ad side of a big-data record, built by the ad networks and the report info, and copied into
 * the record by ImpressionEntity.transFields. -1 marks a number as absent.
 */
public class AnalyticsEntity {
    /**
     * The ad position id.
     */
    public String ad_position_id;
    /**
     * The id joining the record with the ad server's log (the load's uuid).
     */
    public String uuid;
    /**
     * Extra params (A/B test), added to the event params.
     */
    public Map<String, String> params;
    public String userAgent;
    public String ad_id;
    public String ad_idea_id;
    public String ad_owner_id;
    public String ad_type;
    public String ad_entity_type;
    public String ad_position_type;
    public long ad_position_sub_id = -1;
    public String ad_algo_id;
    public float ad_score = -1f;
    public long ad_cost = -1;
    public String charge_type;
    public String event_id;
    public String event_type;
    public Map<String, String> event_params;

    @Override
    public String toString() {
        return "AnalyticsEntity{ad_position_id='" + ad_position_id + "', uuid='" + uuid + "', ad_id='" + ad_id
                + "', ad_idea_id='" + ad_idea_id + "', event_id='" + event_id + "', event_type='" + event_type + "'}";
    }
}
