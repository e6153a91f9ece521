/*
 * Report entity for a failed ad creative. It takes every field, the token signing and the keyed
 * setters from ServerEntity, and only fixes ad_action to "damage_idea" and gives its toString its
 * own label.
 */
package com.renvozo.business.ads.analytics.common.entities.server;

/**
 * 物料失败
 */
public class DamageIdeaEntity extends ServerEntity {
    /**
     * The ServerEntity constructor, with its field initialisers and token signing, has already run
     * when this body executes, so ad_action is overwritten after the token is computed. The signed
     * map does not contain ad_action, so the token is unaffected.
     */
    public DamageIdeaEntity() {
        this.ad_action = "damage_idea";
    }

    @Override
    public String toString() {
        // Debug text listing the inherited fields, including device and network identifiers, in a
        // fixed order. String values are wrapped in single quotes and concatenated directly, so an
        // unset string field shows as 'null'.
        return "DamageIdeaEntity{" +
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
