/*
 * Serializes one BigDataEntity into Avro binary bytes. `encode` creates a fresh byte buffer and
 * BinaryEncoder, calls one write helper per field in a fixed sequence, and returns the buffer
 * contents. Avro binary carries no field names, so the order of these calls is the record layout a
 * reader expects. Each optional field is written as a union branch index followed by the value
 * when one is present. Most helpers choose between value and absence from the event's ad_action,
 * so ad fields only appear for click, impression and pre_impression events, and device fields
 * mainly for pv, adpv and launch. Before the location and identity fields are written, filters
 * from the CloudEntity obtained through ReportScheduler may clear or refill some entity fields.
 */
package com.renvozo.business.ads.analytics.avro;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.renvozo.business.ads.analytics.AnalyticsDispatcher;
import com.renvozo.business.ads.analytics.avro.lib.io.BinaryEncoder;
import com.renvozo.business.ads.analytics.avro.lib.io.EncoderFactory;
import com.renvozo.business.ads.analytics.avro.value.ByteString;
import com.renvozo.business.ads.analytics.common.AnalyticsLog;
import com.renvozo.business.ads.analytics.common.DeviceInfoUtils;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.common.entities.BaseEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.BigDataEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * AvroEncoder.
 */
public class AvroEncoder {
    /**
     * buffer and encoder are replaced at the start of each encode call and read by every write
     * helper, so they only describe the record currently being encoded. The helpers are meant to
     * run inside encode, because encoder is null before the first call.
     */
    private ByteArrayOutputStream buffer;
    private BinaryEncoder encoder;

    /**
     * Public and lazily created by getInstance; the same instance is returned after the first
     * call.
     */
    public static AvroEncoder instance;

    private AvroEncoder() {

    }

    /**
     * 写广告按需类型
     *
     * @param entity BigDataEntity
     * @throws IOException IO异常
     */
    private void writeAdLoadType(BigDataEntity entity) throws IOException {
        // For the three ad actions, branch 1 is chosen from ad_action alone, without checking
        // ad_load_type for emptiness as the other optional strings do. Every other action writes
        // branch 0, the null branch.
        String adAction = entity.ad_action;
        if (!("impression".equals(adAction) || "click".equals(adAction)
                || "pre_impression".equals(adAction))) {
            encoder.writeInt(0);
        } else {
            AnalyticsLog.logInfo("AvroEncoder", "[writeAdLoadType] adAction : " + adAction + ", ad_load_type : " + entity.ad_load_type);
            encoder.writeInt(1);
            encoder.writeString(entity.ad_load_type);
        }
    }

    /**
     * 写消耗类型
     *
     * @param entity BigDataEntity
     * @throws IOException IO异常
     */
    private void writeSaleType(BigDataEntity entity) throws IOException {
        // For the three ad actions, an empty or null sale_type is written as absent. For example,
        // action "click" with sale_type "cpm" writes 1 and then "cpm", while action "pv" writes 0
        // whatever sale_type holds.
        String adAction = entity.ad_action;
        if (!("impression".equals(adAction) || "click".equals(adAction)
                || "pre_impression".equals(adAction))) {
            encoder.writeInt(0);
        } else {
            if (!TextUtils.isEmpty(entity.sale_type)) {
                encoder.writeInt(1);
                encoder.writeString(entity.sale_type);
            } else {
                encoder.writeInt(0);
            }
        }
    }

    /**
     * 写事件发生时间
     *
     * @param entity BigDataEntity
     * @throws IOException IO异常
     */
    private void writeCreateTime(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        // create_time is overwritten with the current time on every encode, so any timestamp
        // stored earlier is replaced by the encoding time. The -1 check below therefore tests the
        // value returned by DeviceInfoUtils.getCurrentTime.
        entity.create_time = DeviceInfoUtils.getCurrentTime();
        if (("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)
                || "pv".equals(adAction)
                || "adpv".equals(adAction)
                || "launch".equals(adAction))) {
            if (entity.create_time == -1) {
                encoder.writeInt(0);
            } else {
                encoder.writeLong(entity.create_time);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    public static AvroEncoder getInstance() {
        if (instance == null) {
            instance = new AvroEncoder();
        }
        return instance;
    }

    /**
     * 获取云控的字段配置
     */
    private static List<CloudFilter> loadCloudFilters(Context context) {
        // Returns null when there is no cloud configuration or its JSON cannot be parsed, and
        // applyCloudFilters treats null as no filters, leaving the entity unchanged. Only
        // JsonSyntaxException is caught here; any other exception from getCloudEntity propagates
        // up to encode.
        List<CloudFilter> result = null;
        try {
            CloudEntity cloudConfig = ReportScheduler.getCloudEntity(context);
            AnalyticsLog.info("AvroEncoder", "CloudEntity = " + cloudConfig);
            if (cloudConfig != null) {
                result = cloudConfig.filters;
            }
        } catch (JsonSyntaxException e) {
            // 配置解析失败时不做过滤
        }
        return result;
    }

    /**
     * 根据云控配置修改字段
     */
    private void applyCloudFilters(Context context, BigDataEntity entity) {
        // Filters are applied in list order and keyed by name; unknown names are ignored. country,
        // province and city are only cleared when their filter is disabled. iccid, uid, timezone,
        // local_ip and is_root are only refilled when enabled, and otherwise keep what the entity
        // already holds. A later filter with the same name cannot undo an earlier one: country
        // disabled and then country enabled still leaves country null.
        List<CloudFilter> cloudFilters = loadCloudFilters(context);
        if (cloudFilters != null) {
            for (int i = 0; i < cloudFilters.size(); i++) {
                CloudFilter filter = cloudFilters.get(i);
                switch (filter.name) {
                    case "country":
                        if (!filter.enabled) {
                            entity.country = null;
                        }
                        break;
                    case "province":
                        if (!filter.enabled) {
                            entity.province = null;
                        }
                        break;
                    case "city":
                        if (!filter.enabled) {
                            entity.city = null;
                        }
                        break;
                    case "iccid":
                        if (filter.enabled) {
                            entity.iccid = DeviceInfoUtils.getSimSerialNumber(context, null);
                        }
                        break;
                    case "uid":
                        if (filter.enabled) {
                            entity.uid = MtbAnalyticConstants.getUserId();
                        }
                        break;
                    case "timezone":
                        if (filter.enabled) {
                            entity.timezone = DeviceInfoUtils.getGmtOffset();
                        }
                        break;
                    case "local_ip":
                        if (filter.enabled) {
                            entity.local_ip = DeviceInfoUtils.getIpAddress(context, null);
                        }
                        break;
                    case "is_root":
                        if (filter.enabled) {
                            // is_root becomes 2 for a rooted device and 1 otherwise.
                            entity.is_root = DeviceInfoUtils.isRooted(context) ? 2 : 1;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 写时区
     */
    private void writeTimezone(BaseEntity entity) throws IOException {
        // Written for every action, unlike the action-gated fields; an empty or null timezone
        // writes branch 0.
        if (TextUtils.isEmpty(entity.timezone)) {
            encoder.writeInt(0);
        } else {
            encoder.writeInt(1);
            encoder.writeString(entity.timezone);
        }
    }

    /**
     * 写分辨率
     */
    private void writeResolution(BaseEntity entity) throws IOException {
        // Resolution is only carried by pv, adpv and launch events; every other action writes
        // branch 0 even when resolution is set.
        String adAction = entity.ad_action;
        if ("pv".equals(adAction)
                || "adpv".equals(adAction)
                || "launch".equals(adAction)) {
            if (TextUtils.isEmpty(entity.resolution)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.resolution);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 填充通用字段
     */
    private void writeCommonFields(BigDataEntity entity) throws IOException {
        // The filters must run before the writes below, because they clear or refill the fields
        // those writes read. Province is filtered here as well, although writeProvince runs near
        // the end of encode. If init has not run, this context is null and is passed on as null.
        Context context = AnalyticsDispatcher.getContext();
        applyCloudFilters(context, entity);
        // 国家
        writeCountry(entity);
        // 城市
        writeCity(entity);
        // ICCID
        writeIccid(entity);
        // UID
        writeUid(entity);
        // 时区
        writeTimezone(entity);
        // 本机IP
        writeLocalIp(entity);
        // 是否root
        writeIsRoot(entity);
    }

    /**
     * 运营商
     */
    private void writeCarrier(BaseEntity entity) throws IOException {
        String adAction = entity.ad_action;
        // Only pv and adpv carry carrier. Like city, it goes through writeBytes with a ByteString
        // instead of writeString.
        if ("pv".equals(adAction) || "adpv".equals(adAction)) {
            if (TextUtils.isEmpty(entity.carrier)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeBytes(new ByteString(entity.carrier));
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 填充广告字段
     */
    private void writeAdFields(BigDataEntity entity) throws IOException {
        // 广告计划ID
        writeAdJoinId(entity);
        // 广告ID
        writeAdId(entity);
        // 广告创意ID
        writeAdIdeaId(entity);
        // 广告主ID
        writeAdOwnerId(entity);
        // 广告打分
        writeAdScore(entity);
        // 广告竞价
        writeAdCost(entity);
        // 广告系统类型比如dsp
        writeAdType(entity);
        // 广告实体类型
        writeAdEntityType(entity);
        // 广告位类型
        writeAdPositionType(entity);
        // 广告位 ID
        writeAdPositionId(entity);
        // 广告子位置ID
        writeAdPositionSubId(entity);
        // 广告算法ID
        writeAdAlgoId(entity);
    }

    /**
     * 写是否root
     */
    private void writeIsRoot(BaseEntity entity) throws IOException {
        // Written as a plain long with no branch index, so a value is present for every action. It
        // holds what the entity already had unless an enabled is_root filter replaced it with 1 or
        // 2.
        encoder.writeLong(entity.is_root);
    }

    /**
     * 写ICCID
     */
    private void writeIccid(BigDataEntity entity) throws IOException {
        if (TextUtils.isEmpty(entity.iccid)) {
            encoder.writeInt(0);
        } else {
            encoder.writeInt(1);
            encoder.writeString(entity.iccid);
        }
        AnalyticsLog.logInfo("AvroEncoder", "iccid : " + entity.iccid);
    }

    /**
     * 写渠道
     */
    private void writeChannel(BaseEntity entity) throws IOException {
        // channel, app_key, app_version, os_type and mac_addr are written with no branch index, so
        // they appear in every record regardless of ad_action.
        encoder.writeString(entity.channel);
    }

    /**
     * 写付费类型
     */
    private void writeChargeType(BigDataEntity entity) throws IOException {
        if (TextUtils.isEmpty(entity.charge_type)) {
            encoder.writeInt(0);
        } else {
            encoder.writeInt(1);
            encoder.writeString(entity.charge_type);
        }
    }

    /**
     * 写AppKey
     */
    private void writeAppKey(BaseEntity entity) throws IOException {
        encoder.writeString(entity.app_key);
        AnalyticsLog.logInfo("AvroEncoder", "app_key : " + entity.app_key);
    }

    /**
     * 写UID
     */
    private void writeUid(BigDataEntity entity) throws IOException {
        if (TextUtils.isEmpty(entity.uid)) {
            encoder.writeInt(0);
        } else {
            encoder.writeInt(1);
            encoder.writeString(entity.uid);
        }
    }

    /**
     * 写系统版本
     */
    private void writeOsVersion(BaseEntity entity) throws IOException {
        String adAction = entity.ad_action;
        // os_version is only carried by pv and adpv; launch and the ad actions write branch 0.
        if ("pv".equals(adAction) || "adpv".equals(adAction)) {
            if (TextUtils.isEmpty(entity.os_version)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.os_version);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写事件操作类型
     */
    private void writeAdAction(BigDataEntity entity) throws IOException {
        // ad_action is written unconditionally, and it is the value that nearly every later helper
        // switches on. An action outside the listed ones writes 0 for every gated field.
        encoder.writeString(entity.ad_action);
        AnalyticsLog.logInfo("AvroEncoder", "ad_action : " + entity.ad_action);
    }

    /**
     * 写设备型号
     */
    private void writeDeviceModel(BaseEntity entity) throws IOException {
        String adAction = entity.ad_action;
        // device_model is gated the same way as os_version: only pv and adpv write a value.
        if ("pv".equals(adAction) || "adpv".equals(adAction)) {
            if (TextUtils.isEmpty(entity.device_model)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.device_model);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写页面ID
     */
    private void writePageId(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        // page_id is carried by pv, adpv and the three ad actions; a launch event always writes
        // branch 0 here.
        if ("pv".equals(adAction)
                || "adpv".equals(adAction)
                || "click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            if (TextUtils.isEmpty(entity.page_id)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.page_id);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写应用版本
     */
    private void writeAppVersion(BaseEntity entity) throws IOException {
        encoder.writeString(entity.app_version);
        AnalyticsLog.logInfo("AvroEncoder", "app_version : " + entity.app_version);
    }

    /**
     * 写页面类型
     */
    private void writePageType(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        // Same gate as writePageId.
        if ("pv".equals(adAction)
                || "adpv".equals(adAction)
                || "click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            if (TextUtils.isEmpty(entity.page_type)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.page_type);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写语言环境
     */
    private void writeLanguage(BaseEntity entity) throws IOException {
        String adAction = entity.ad_action;
        // language shares its gate with resolution: pv, adpv and launch.
        if ("pv".equals(adAction) || "adpv".equals(adAction) || "launch".equals(adAction)) {
            if (TextUtils.isEmpty(entity.language)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.language);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写广告计划ID
     */
    private void writeAdJoinId(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        // The ad-field helpers from here on share one pattern. For click, impression or
        // pre_impression, a non-empty value writes 1 and then the value; anything else writes 0.
        // For example, a pv event with ad_join_id set still writes 0, because the action gate is
        // checked first.
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            if (TextUtils.isEmpty(entity.ad_join_id)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.ad_join_id);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写国家
     */
    private void writeCountry(BaseEntity entity) throws IOException {
        if (TextUtils.isEmpty(entity.country)) {
            encoder.writeInt(0);
        } else {
            encoder.writeInt(1);
            encoder.writeString(entity.country);
        }
    }

    /**
     * 写广告ID
     */
    private void writeAdId(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            if (TextUtils.isEmpty(entity.ad_id)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.ad_id);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写省
     */
    private void writeProvince(BaseEntity entity) throws IOException {
        if (TextUtils.isEmpty(entity.province)) {
            encoder.writeInt(0);
        } else {
            encoder.writeInt(1);
            encoder.writeString(entity.province);
        }
    }

    /**
     * 写广告创意ID
     */
    private void writeAdIdeaId(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            if (TextUtils.isEmpty(entity.ad_idea_id)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.ad_idea_id);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写城市
     */
    private void writeCity(BaseEntity entity) throws IOException {
        // city is written with writeBytes through ByteString, not writeString.
        if (TextUtils.isEmpty(entity.city)) {
            encoder.writeInt(0);
        } else {
            encoder.writeInt(1);
            encoder.writeBytes(new ByteString(entity.city));
        }
    }

    /**
     * 写广告主ID
     */
    private void writeAdOwnerId(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            if (TextUtils.isEmpty(entity.ad_owner_id)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.ad_owner_id);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写操作系统类型
     */
    private void writeOsType(BaseEntity entity) throws IOException {
        encoder.writeString(entity.os_type);
    }

    /**
     * 写广告打分
     */
    private void writeAdScore(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            // -1f marks a missing score; any other float, including 0, is written with branch 1.
            if (entity.ad_score == -1f) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeFloat(entity.ad_score);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写网络类型
     */
    private void writeNetwork(BaseEntity entity) throws IOException {
        String adAction = entity.ad_action;
        // This is the widest gate: all six known actions can carry network, so only unknown
        // actions or an empty value write 0.
        if ("pv".equals(adAction)
                || "adpv".equals(adAction)
                || "launch".equals(adAction)
                || "pre_impression".equals(adAction)
                || "impression".equals(adAction)
                || "click".equals(adAction)) {
            if (TextUtils.isEmpty(entity.network)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.network);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写广告竞价
     */
    private void writeAdCost(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            // -1 marks a missing cost; 0 is written as branch 1 followed by 0L.
            if (entity.ad_cost == -1) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeLong(entity.ad_cost);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    private void writeImei(BaseEntity entity) throws IOException {
        // Not gated by action: imei is written for every event, and it is logged whether present
        // or not.
        if (TextUtils.isEmpty(entity.imei)) {
            encoder.writeInt(0);
        } else {
            encoder.writeInt(1);
            encoder.writeString(entity.imei);
        }
        AnalyticsLog.logInfo("AvroEncoder", "imei : " + entity.imei);
    }

    /**
     * 写广告系统类型比如dsp
     */
    private void writeAdType(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            if (TextUtils.isEmpty(entity.ad_type)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.ad_type);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    private void writeMacAddr(BaseEntity entity) throws IOException {
        encoder.writeString(entity.mac_addr);
    }

    /**
     * 写广告实体类型
     */
    private void writeAdEntityType(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            if (TextUtils.isEmpty(entity.ad_entity_type)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.ad_entity_type);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    private void writeSdkVersion(BaseEntity entity) throws IOException {
        // Not gated by action; an empty or null sdk_version writes branch 0.
        if (TextUtils.isEmpty(entity.sdk_version)) {
            encoder.writeInt(0);
        } else {
            encoder.writeInt(1);
            encoder.writeString(entity.sdk_version);
        }
    }

    /**
     * 写广告位类型
     */
    private void writeAdPositionType(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            if (TextUtils.isEmpty(entity.ad_position_type)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.ad_position_type);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写本地ip地址
     */
    private void writeLocalIp(BaseEntity entity) throws IOException {
        if (TextUtils.isEmpty(entity.local_ip)) {
            encoder.writeInt(0);
        } else {
            encoder.writeInt(1);
            encoder.writeString(entity.local_ip);
        }
    }

    /**
     * 写广告位ID
     */
    private void writeAdPositionId(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            if (TextUtils.isEmpty(entity.ad_position_id)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.ad_position_id);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写广告网络ID
     */
    private void writeAdNetworkId(BaseEntity entity) throws IOException {
        String adAction = entity.ad_action;
        // ad_network_id is also carried by pv and adpv, in addition to the three ad actions.
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)
                || "pv".equals(adAction)
                || "adpv".equals(adAction)) {
            if (TextUtils.isEmpty(entity.ad_network_id)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.ad_network_id);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写广告子位置ID
     */
    private void writeAdPositionSubId(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            // -1 marks a missing sub position; any other number is written as a long with branch
            // 1.
            if (entity.ad_position_sub_id == -1) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeLong(entity.ad_position_sub_id);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写广告算法ID
     */
    private void writeAdAlgoId(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            if (TextUtils.isEmpty(entity.ad_algo_id)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.ad_algo_id);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写事件ID
     */
    private void writeEventId(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            if (TextUtils.isEmpty(entity.event_id)) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeString(entity.event_id);
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写事件类型
     */
    private void writeEventType(BigDataEntity entity) throws IOException {
        // 该字段的联合类型中下标 0 为字符串，1 为空
        String adAction = entity.ad_action;
        // Because this union lists string before null, the indices are flipped relative to every
        // other helper: absent writes 1, and present writes 0 followed by the string. Changing
        // them to match the other helpers would make readers decode the wrong branch.
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            if (TextUtils.isEmpty(entity.event_type)) {
                encoder.writeInt(1);
            } else {
                encoder.writeInt(0);
                encoder.writeString(entity.event_type);
            }
        } else {
            encoder.writeInt(1);
        }
    }

    /**
     * 写事件的参数
     */
    private void writeEventParams(BigDataEntity entity) throws IOException {
        String adAction = entity.ad_action;
        if ("click".equals(adAction)
                || "impression".equals(adAction)
                || "pre_impression".equals(adAction)) {
            // Only null counts as absent; an empty map writes branch 1 and an item count of 0. The
            // Avro map sequence is writeMapStart, setItemCount with the entry count, startItem
            // before each key and value pair, and writeMapEnd to close. For example, {"k":"v"}
            // writes 1, a count of 1, "k", "v" and then the end marker.
            if (entity.event_params == null) {
                encoder.writeInt(0);
            } else {
                encoder.writeInt(1);
                encoder.writeMapStart();
                encoder.setItemCount((long) entity.event_params.size());
                for (Map.Entry<String, String> entry : entity.event_params.entrySet()) {
                    encoder.startItem();
                    encoder.writeString(entry.getKey());
                    encoder.writeString(entry.getValue());
                }
                encoder.writeMapEnd();
            }
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写启动类型
     */
    private void writeLaunchType(BigDataEntity entity) throws IOException {
        // Not gated by action: -1 means absent, and any other launch_type is written as a long
        // with branch 1.
        if (entity.launch_type != -1) {
            encoder.writeInt(1);
            encoder.writeLong(entity.launch_type);
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * 写启动时长，仅在启动类型为 2 的启动事件中写入
     */
    private void writeDuration(BigDataEntity entity) throws IOException {
        // All three conditions must hold: a launch event, launch_type 2, and a duration other than
        // -1. For example, a launch with launch_type 1 writes 0 even if duration is 3.5.
        if ("launch".equals(entity.ad_action)
                && entity.launch_type == 2
                && entity.duration != -1d) {
            encoder.writeInt(1);
            encoder.writeDouble(entity.duration);
        } else {
            encoder.writeInt(0);
        }
    }

    /**
     * Returns null for a null entity and otherwise a new byte array holding one record. The entity
     * is modified in place along the way, through create_time and the fields touched by the cloud
     * filters, so encoding the same entity twice can give different bytes. An IOException from any
     * helper leaves before close and propagates to the caller.
     */
    public byte[] encode(BigDataEntity entity) throws IOException {
        byte[] result = null;
        if (entity != null) {
            // A new stream and encoder per call keep bytes from an earlier record out of this one.
            // Passing null as the reuse argument asks the factory for a fresh encoder.
            buffer = new ByteArrayOutputStream();
            encoder = EncoderFactory.getInstance().binaryEncoder(buffer, null);

            // AppKey
            writeAppKey(entity);
            // 应用版本
            writeAppVersion(entity);
            // 平台类型
            writeOsType(entity);
            // 渠道号
            writeChannel(entity);
            // IMEI
            writeImei(entity);
            // MAC address
            writeMacAddr(entity);
            // 事件操作类型
            writeAdAction(entity);
            // 系统版本
            writeOsVersion(entity);
            // SDK版本
            writeSdkVersion(entity);
            // 设备型号
            writeDeviceModel(entity);
            // 分辨率
            writeResolution(entity);
            // 运营商
            writeCarrier(entity);
            // 网络类型
            writeNetwork(entity);
            // 语言环境
            writeLanguage(entity);
            // 页面ID
            writePageId(entity);
            // 广告相关字段
            writeAdFields(entity);
            // 国家、城市、ICCID、UID、时区、IP、是否root
            writeCommonFields(entity);
            // 页面类型
            writePageType(entity);
            // 事件ID
            writeEventId(entity);
            // 事件类型
            writeEventType(entity);
            // 事件参数
            writeEventParams(entity);
            // 广告网络ID
            writeAdNetworkId(entity);
            // 启动类型
            writeLaunchType(entity);
            // 启动时长
            writeDuration(entity);
            // 广告按需类型
            writeAdLoadType(entity);
            // 消耗类型
            writeSaleType(entity);
            // 事件发生时间
            writeCreateTime(entity);
            // 省份
            writeProvince(entity);
            // 付费类型
            writeChargeType(entity);

            // BinaryEncoder buffers internally, so flush has to come before toByteArray or the
            // tail of the record would be missing.
            encoder.flush();
            result = buffer.toByteArray();
            // Closing a ByteArrayOutputStream does not affect the array already copied into
            // result.
            buffer.close();
        }

        return result;
    }
}
