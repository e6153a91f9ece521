/*
 * Report entity for third-party ad loading, with ad_action "loadthird". The keyed setters from
 * ServerEntity fill the ad fields, and the signed token is inherited unchanged.
 */
package com.renvozo.business.ads.analytics.common.entities.server;

/**
 * <第三方广告加载功能实体>
 */
public class PriorityEntity extends ServerEntity {

    /**
     * The action is assigned after super() returns, so it replaces any value the parent chain put
     * in ad_action. ServerEntity's constructor does not read ad_action.
     */
    public PriorityEntity() {
        this.ad_action = "loadthird";
    }

    @Override
    public String toString() {
        // Same fields and order as ServerEntity.toString, under the PriorityEntity label. imei,
        // mac_addr and device_id are included, so the output contains device identifiers wherever
        // it is logged.
        return "PriorityEntity{" +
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
