/*
 * Common parent of the server report entities. It extends BaseEntity with per-report fields and
 * gives each instance a device id, a generated log id, a creation timestamp and a token signed
 * over app_key, app_version, os_type and log_id. Subclasses only fix ad_action and their toString
 * label. Each keyed setter first passes the key to BaseEntity, then copies the value here when the
 * key names one of these fields, and other keys are left to the parent alone.
 */
package com.renvozo.business.ads.analytics.common.entities.server;

import com.renvozo.business.ads.analytics.common.DeviceInfo;
import com.renvozo.business.ads.analytics.common.entities.BaseEntity;
import com.renvozo.business.ads.analytics.server.DigestUtil;

import java.util.HashMap;

/**
 * 服务端实体, 父类
 */
@SuppressWarnings("WeakerAccess")
public class ServerEntity extends BaseEntity {

    public String client_use_time;
    /**
     * Filled at construction from DeviceInfo.getMacAddress. The "device_id" key of setString
     * replaces it.
     */
    public String device_id = DeviceInfo.getMacAddress();
    public int error_code;
    /**
     * A new id for each instance. It is initialised before the constructor body so that the token
     * can include it.
     */
    public String log_id = DeviceInfo.generateUuid();
    /**
     * Creation time in epoch milliseconds, stored as a decimal string.
     */
    public String log_time = String.valueOf(System.currentTimeMillis());
    public String ad_join_id;
    public String ad_id;
    public String ad_idea_id;
    public String ad_owner_id;
    public float ad_score;
    public int ad_cost;
    public String ad_type;
    public String ad_entity_type;
    public String token;

    /**
     * Java runs super() first, then the field initialisers, then this body, so all four map values
     * exist when signParams is called. app_key, app_version and os_type hold whatever BaseEntity
     * set. Later setString calls for log_id or the app fields do not sign again, so the token
     * keeps its construction-time value unless "token" is set directly.
     */
    public ServerEntity() {
        super();
        HashMap<String, String> map = new HashMap<>();
        map.put("app_key", this.app_key);
        map.put("app_version", this.app_version);
        map.put("os_type", this.os_type);
        map.put("log_id", this.log_id);
        this.token = DigestUtil.signParams(map);
    }

    /**
     * <Float类型的值>
     */
    @Override
    public void setFloat(String key, float value) {
        super.setFloat(key, value);
        // Only "ad_score" is copied here. Any other key is stored by BaseEntity only, and the
        // default branch does nothing.
        switch (key) {
            case "ad_score":
                this.ad_score = value;
                break;
            default:
                break;
        }
    }

    /**
     * <Int类型值>
     */
    @Override
    public void setInteger(String key, int value) {
        super.setInteger(key, value);
        // ad_cost and error_code are copied into the int fields. Any other key passed as an int,
        // such as ad_score, is stored only by BaseEntity.
        switch (key) {
            case "ad_cost":
                this.ad_cost = value;
                break;
            case "error_code":
                this.error_code = value;
                break;
            default:
                break;
        }
    }

    /**
     * <String类型值>
     */
    @Override
    public void setString(String key, String value) {
        super.setString(key, value);
        // A switch on a String calls key.hashCode(), so a null key throws NullPointerException
        // here if the parent call returns normally. A null value is copied as is.
        switch (key) {
            case "client_use_time":
                this.client_use_time = value;
                break;
            case "device_id":
                this.device_id = value;
                break;
            case "log_id":
                this.log_id = value;
                break;
            case "log_time":
                this.log_time = value;
                break;
            case "token":
                this.token = value;
                break;
            case "ad_join_id":
                this.ad_join_id = value;
                break;
            case "ad_id":
                this.ad_id = value;
                break;
            case "ad_idea_id":
                this.ad_idea_id = value;
                break;
            case "ad_owner_id":
                this.ad_owner_id = value;
                break;
            case "ad_type":
                this.ad_type = value;
                break;
            case "ad_entity_type":
                this.ad_entity_type = value;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "ServerEntity{" +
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
