package com.renvozo.business.ads.analytics.common.entities.bigdata;

import com.renvozo.business.ads.analytics.avro.AnalyticsEntity;

import java.util.HashMap;

public class ImpressionEntity extends BigDataEntity {
    public ImpressionEntity() {
        super("impression");
    }

    /**
     * Copies the ad fields of an analytics entity into a record (impression, click or
     * pre-impression): the position, the join id (uuid), the ad ids and scores, the event and its
     * params, with the extra params added to the event params. A null analytics entity changes
     * nothing.
     */
    public static void transFields(BigDataEntity entity, AnalyticsEntity analyticsEntity) {
        if (entity == null || analyticsEntity == null) {
            return;
        }
        entity.ad_position_id = analyticsEntity.ad_position_id;
        entity.ad_join_id = analyticsEntity.uuid;
        entity.ad_id = analyticsEntity.ad_id;
        entity.ad_idea_id = analyticsEntity.ad_idea_id;
        entity.ad_owner_id = analyticsEntity.ad_owner_id;
        entity.ad_type = analyticsEntity.ad_type;
        entity.ad_entity_type = analyticsEntity.ad_entity_type;
        entity.ad_position_type = analyticsEntity.ad_position_type;
        entity.ad_position_sub_id = analyticsEntity.ad_position_sub_id;
        entity.ad_algo_id = analyticsEntity.ad_algo_id;
        entity.ad_score = analyticsEntity.ad_score;
        entity.ad_cost = analyticsEntity.ad_cost;
        entity.charge_type = analyticsEntity.charge_type;
        if (analyticsEntity.event_id != null) {
            entity.event_id = analyticsEntity.event_id;
        }
        if (analyticsEntity.event_type != null) {
            entity.event_type = analyticsEntity.event_type;
        }
        if (analyticsEntity.event_params != null || analyticsEntity.params != null) {
            HashMap<String, String> params = new HashMap<>();
            if (entity.event_params != null) {
                params.putAll(entity.event_params);
            }
            if (analyticsEntity.event_params != null) {
                params.putAll(analyticsEntity.event_params);
            }
            if (analyticsEntity.params != null) {
                params.putAll(analyticsEntity.params);
            }
            entity.event_params = params;
        }
    }
}
