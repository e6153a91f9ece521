/*
 * Holds the common fields of every analytics record as public strings plus two int flags, and
 * fills most of them from DeviceInfo when an entity is built. Callers then override single fields
 * by name through setString and setInteger, which map a field-name string onto the matching public
 * field. size hands the count over to EntityMsgPacker, equality looks at only four fields, and
 * toString prints every field. Because instances are Serializable, the set of public fields is
 * part of any serialized form.
 */
package com.renvozo.business.ads.analytics.common.entities;

import android.os.Build;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.common.DeviceInfo;
import com.renvozo.business.ads.analytics.server.EntityMsgPacker;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable {
    /**
     * 应用key
     */
    public String app_key;
    /**
     * app版本号
     */
    public String app_version;
    /**
     * 标记是否为root设备（0-true,1-false）
     */
    public int is_root;
    /**
     * 设置启动方式
     */
    public int launch_type;
    /**
     * 广告行为
     */
    public String ad_action;
    /**
     * 网络类型
     */
    public String network;
    /**
     * 渠道号
     */
    public String channel;
    /**
     * 语言
     */
    public String language;
    /**
     * 运营商
     */
    public String carrier;
    /**
     * SDK版本号
     */
    public String sdk_version;
    /**
     * 设备标识信息imei
     */
    public String imei;
    /**
     * 屏幕分辨率
     */
    public String resolution;
    /**
     * 设备标识信息mac地址
     */
    public String mac_addr;
    /**
     * 设备型号
     */
    public String device_model;
    /**
     * SDK类型
     */
    public String sdk_type;
    /**
     * 操作系统类型
     */
    public String os_type;
    /**
     * 操作系统版本号
     */
    public String os_version;
    /**
     * 国家
     */

    public String country;
    /**
     * 城市
     */
    public String city;
    /**
     * 省份
     */
    public String province;
    /**
     * 时区
     */
    public String timezone;
    /**
     * 广告位id
     */
    public String ad_position_id;
    /**
     * 销售方式
     */
    public String sale_type;
    /**
     * DSP id
     */
    public String ad_network_id;
    /**
     * 本机Wifi的IP地址
     */
    public String local_ip;

    /**
     * Calls the DeviceInfo getters once per new entity, so the values are a snapshot taken at
     * construction; later changes in DeviceInfo do not reach entities that already exist. country,
     * city, province, ad_action, ad_position_id, sale_type and ad_network_id stay null until they
     * are set.
     */
    public BaseEntity() {
        this.app_key = DeviceInfo.getAppId();
        this.app_version = DeviceInfo.getDeviceId();
        // is_root is set to 1 whatever the device is; only setInteger("is_root", ...) changes it.
        this.is_root = 1;// 固定为1
        // -1 marks that no launch type has been set yet.
        this.launch_type = -1;//设置启动方式 默认为-1
        this.network = DeviceInfo.getNetworkOperator();
        this.channel = DeviceInfo.getChannel();
        this.language = DeviceInfo.getLanguage();
        this.carrier = DeviceInfo.getSimOperator();
        this.sdk_version = DeviceInfo.getVersion();
        this.imei = DeviceInfo.getBrand();
        this.resolution = DeviceInfo.getOsVersion();
        this.mac_addr = DeviceInfo.getPhoneModel();
        // device_model and os_version come straight from android.os.Build, and sdk_type and
        // os_type are fixed to "android".
        this.device_model = android.os.Build.MODEL;
        this.sdk_type = "android";
        this.os_type = "android";
        this.os_version = android.os.Build.VERSION.RELEASE;
        this.timezone = DeviceInfo.getSessionId();
        this.local_ip = DeviceInfo.getAndroidId();
    }

    public void setFloat(String field, float value) {

    }

    /**
     * Only "is_root" and "launch_type" are recognised; any other name is ignored without error. A
     * null field name throws NullPointerException, because a switch on a String calls hashCode on
     * it.
     */
    public void setInteger(String field, int value) {
        switch (field) {
            case "is_root":
                this.is_root = value;
                break;
            case "launch_type":
                this.launch_type = value;
                break;
        }
    }

    /**
     * Covers every String field; an unknown name does nothing, e.g. setString("City", "x") changes
     * nothing because matching is case-sensitive. A null field name throws NullPointerException,
     * while a null value simply clears the field.
     */
    public void setString(String field, String value) {
        switch (field) {
            case "app_key":
                this.app_key = value;
                break;
            case "app_version":
                this.app_version = value;
                break;
            case "ad_action":
                this.ad_action = value;
                break;
            case "imei":
                this.imei = value;
                break;
            case "mac_addr":
                this.mac_addr = value;
                break;
            case "device_model":
                this.device_model = value;
                break;
            case "sdk_type":
                this.sdk_type = value;
                break;
            case "os_type":
                this.os_type = value;
                break;
            case "os_version":
                this.os_version = value;
                break;
            case "network":
                this.network = value;
                break;
            case "channel":
                this.channel = value;
                break;
            case "language":
                this.language = value;
                break;
            case "carrier":
                this.carrier = value;
                break;
            case "sdk_version":
                this.sdk_version = value;
                break;
            case "resolution":
                this.resolution = value;
                break;
            case "country":
                this.country = value;
                break;
            case "city":
                this.city = value;
                break;
            case "province":
                this.province = value;
                break;
            case "timezone":
                this.timezone = value;
                break;
            case "ad_position_id":
                this.ad_position_id = value;
                break;
            case "sale_type":
                this.sale_type = value;
                break;
            case "ad_network_id":
                this.ad_network_id = value;
                break;
            case "local_ip":
                this.local_ip = value;
                break;
        }
    }

    /**
     * Passes this entity to EntityMsgPacker.countFields, so the result depends on that packer and
     * not on anything stored here.
     */
    public int size() {
        return EntityMsgPacker.countFields(this);
    }

    @Deprecated
    public void end() {
    }


    /**
     * Two entities, even of different subclasses, are equal when app_key, app_version, is_root and
     * ad_action match; TextUtils.equals counts two nulls as equal. Every other field, such as
     * launch_type or city, is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BaseEntity)) {
            return false;
        }
        BaseEntity baseEntity = (BaseEntity) obj;
        return TextUtils.equals(this.app_key, baseEntity.app_key)
                && TextUtils.equals(this.app_version, baseEntity.app_version)
                && this.is_root == baseEntity.is_root
                && TextUtils.equals(this.ad_action, baseEntity.ad_action);
    }

    /**
     * Builds a short summary from a few fields; through string concatenation, null fields appear
     * as the text "null".
     */
    public String string() {
        return ad_action + " ad_network_id:" + imei + " app_key:" + app_key + " launch_type:" + launch_type + " " +
                "city:" + city;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, so use this rather than string() when the full
        // state is needed.
        return "BaseEntity{" +
                "app_key='" + app_key + '\'' +
                ", app_version='" + app_version + '\'' +
                ", is_root=" + is_root +
                ", launch_type=" + launch_type +
                ", ad_action='" + ad_action + '\'' +
                ", network='" + network + '\'' +
                ", channel='" + channel + '\'' +
                ", language='" + language + '\'' +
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
