/*
 * General load event entity whose ad_action is supplied by the caller rather than fixed. The
 * constructor checks the name against the getAdActionName values of
 * MtbAnalyticConstants.MtbReportAdActionEnum. The check only logs, and the entity is built with
 * whatever action was passed.
 */
package com.renvozo.business.ads.analytics.common.entities.server;

import android.util.Log;

import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;

/**
 * <通用load事件实体>
 */
public class LoadEntity extends ServerEntity {

    private static final String TAG = "LoadEntity";

    public LoadEntity(String adAction) {
        // Linear scan over every enum constant that stops at the first one whose action name
        // equals adAction. A null adAction matches nothing because equals(null) is false, so it is
        // logged and then stored as null.
        boolean available = false;
        MtbAnalyticConstants.MtbReportAdActionEnum[] values = MtbAnalyticConstants.MtbReportAdActionEnum.values();
        for (MtbAnalyticConstants.MtbReportAdActionEnum value : values) {
            if (value.getAdActionName().equals(adAction)) {
                available = true;
                break;
            }
        }
        // An unknown name only produces an error log line and no exception is thrown. The entity
        // is still built with that name, so a misspelled action is stored unchanged.
        if (!available) {
            Log.e(TAG, "LoadEntity validate !!");
        }
        this.ad_action = adAction;
    }

    @Override
    public String toString() {
        // The label differs from the parent's, and the ad_action printed is exactly the
        // constructor argument.
        return "LoadEntity{" +
                "client_use_time='" + client_use_time + '\'' +
                ", device_id='" + device_id + '\'' +
                ", app_key='" + app_key + '\'' +
                ", error_code=" + error_code +
                ", log_id='" + log_id + '\'' +
                ", app_version='" + app_version + '\'' +
                ", log_time='" + log_time + '\'' +
                ", is_root=" + is_root +
                ", launch_type=" + launch_type +
                ", ad_join_id='" + ad_join_id + '\'' +
                ", ad_id='" + ad_id + '\'' +
                ", ad_idea_id='" + ad_idea_id + '\'' +
                ", ad_action='" + ad_action + '\'' +
                ", ad_owner_id='" + ad_owner_id + '\'' +
                ", network='" + network + '\'' +
                ", ad_score=" + ad_score +
                ", ad_cost=" + ad_cost +
                ", channel='" + channel + '\'' +
                ", ad_type='" + ad_type + '\'' +
                ", language='" + language + '\'' +
                ", ad_entity_type='" + ad_entity_type + '\'' +
                ", token='" + token + '\'' +
                ", carrier='" + carrier + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                ", imei='" + imei + '\'' +
                ", resolution='" + resolution + '\'' +
                ", mac_addr='" + mac_addr + '\'' +
                ", device_model='" + device_model + '\'' +
                ", sdk_type='" + sdk_type + '\'' +
                ", os_type='" + os_type + '\'' +
                ", os_version='" + os_version + '\'' +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", timezone='" + timezone + '\'' +
                ", ad_position_id='" + ad_position_id + '\'' +
                ", sale_type='" + sale_type + '\'' +
                ", ad_network_id='" + ad_network_id + '\'' +
                ", local_ip='" + local_ip + '\'' +
                '}';
    }
}
