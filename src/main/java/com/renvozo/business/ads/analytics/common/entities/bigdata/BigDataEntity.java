package com.renvozo.business.ads.analytics.common.entities.bigdata;

import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

import java.util.Map;

/**
 * The big-data records (impression, click, pre-impression, page view, launch) that AvroEncoder
 * writes. -1 marks a number as absent; create_time is set when the record is encoded.
 */
public abstract class BigDataEntity extends BaseEntity {
    public String ad_load_type;
    public String ad_id;
    public String ad_idea_id;
    public String ad_join_id;
    public String ad_owner_id;
    public String ad_type;
    public String ad_entity_type;
    public String ad_algo_id;
    public String ad_position_type;
    public long ad_position_sub_id = -1;
    public float ad_score = -1f;
    public long ad_cost = -1;
    public long create_time;
    public double duration = -1d;
    public String event_id;
    public String event_type;
    public Map<String, String> event_params;
    public String page_id;
    public String page_type;
    public String uid;
    public String iccid;
    public String charge_type;

    protected BigDataEntity(String adAction) {
        this.ad_action = adAction;
    }
}
