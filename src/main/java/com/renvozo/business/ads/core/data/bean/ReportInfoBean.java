package com.renvozo.business.ads.core.data.bean;

import java.io.Serializable;

/**
 * The report_info node of an ad: what the analytics reports of the ad carry.
 */
public class ReportInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ad_join_id;
    public float ad_score;
    public String ad_entity_type;
    public long ad_cost;
    public String ad_owner_id;
    public String ad_position_id;

    @Override
    public String toString() {
        return "ReportInfoBean{" + "ad_join_id='" + ad_join_id + '\'' + ", ad_score=" + ad_score + ", ad_entity_type='"
                + ad_entity_type + '\'' + ", ad_cost=" + ad_cost + ", ad_owner_id='" + ad_owner_id + '\''
                + ", ad_position_id='" + ad_position_id + '\'' + '}';
    }
}
