/*
 * Builds server-side report entities from ad-loading outcomes and forwards each one to the
 * matching ReportCollector method. Most methods follow the same path: an optional debug log, one
 * clock read used as log_time, and a new entity filled with whichever of network id, position,
 * elapsed time, error code, startup type and sale type it reports. Ad fields are copied from
 * adsInfoBean.report_info when both are non-null, and then the collector is called. Elapsed time
 * is log_time minus the caller's startTime in milliseconds, except in reportThird, which receives
 * it ready-made and builds its entity on the UI thread.
 */
package com.renvozo.business.ads.core.data.report;

import android.support.annotation.Nullable;

import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.common.entities.server.DamageIdeaEntity;
import com.renvozo.business.ads.analytics.common.entities.server.DspEntity;
import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;
import com.renvozo.business.ads.analytics.common.entities.server.LoadEntity;
import com.renvozo.business.ads.analytics.common.entities.server.MaterialEntity;
import com.renvozo.business.ads.analytics.common.entities.server.PreloadEntity;
import com.renvozo.business.ads.analytics.common.entities.server.PriorityEntity;
import com.renvozo.business.ads.analytics.common.entities.server.ServerEntity;
import com.renvozo.business.ads.analytics.common.entities.server.SettingEntity;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

public final class ReportEvents {

    /**
     * Tag for every debug log line written by this class.
     */
    private static String TAG = "Report";
    /**
     * Read once at class initialisation from LogUtils.enabled, and gates every log call below.
     */
    private static boolean DEBUG = (LogUtils.enabled);

    /**
     * 就物料展示、物料资源展示失败使用
     */
    public static void reportBrokenResource(int processCode, String adNetworkId, String saleType, @Nullable AdsInfoBean adsInfoBean) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "reportBrokenResource() called with: position = [" + processCode + "], " +
                    "adNetworkId = [" + adNetworkId + "], saleType = [" + saleType + "], adsInfoBean = [" + adsInfoBean + "]");
        }
        // No client_use_time is set here: this report carries when the failure was logged, not how
        // long anything took.
        DamageIdeaEntity entity = new DamageIdeaEntity();
        entity.ad_network_id = adNetworkId;
        // The process code is reported as the position id, so processCode 3 becomes "3".
        entity.ad_position_id = String.valueOf(processCode);
        entity.launch_type = DataManager.HotStartup.getStartupType();
        entity.launch_type = DataManager.HotStartup.getStartupType();
        entity.sale_type = saleType;
        // Milliseconds since the epoch as a decimal string, the same format every method here uses
        // for log_time.
        entity.log_time = String.valueOf(System.currentTimeMillis());

        // Both checks are needed because adsInfoBean is nullable and report_info may be absent. In
        // either case the ad fields keep the entity's defaults.
        if (adsInfoBean != null && adsInfoBean.report_info != null) {
            entity.ad_join_id = adsInfoBean.report_info.ad_join_id;
            entity.ad_owner_id = adsInfoBean.report_info.ad_owner_id;
            entity.ad_score = adsInfoBean.report_info.ad_score;
            entity.ad_cost = adsInfoBean.report_info.ad_cost;
            entity.ad_entity_type = adsInfoBean.report_info.ad_entity_type;
        }
        ReportCollector.collectDamageIdea(entity);
    }

    /**
     * 上传预加载上报
     */
    public static void reportPreload(long startTime, int errorCode, AdsInfoBean adsInfoBean) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "reportPreload() called with: startTime = [" + startTime + "], errorCode = [" + errorCode + "], " +
                    "adsInfoBean = [" + adsInfoBean + "]");
        }
        // Read once so that log_time and client_use_time come from the same instant.
        long log_time = System.currentTimeMillis();

        PreloadEntity entity = new PreloadEntity();
        // Elapsed milliseconds: startTime 1000 and log_time 1350 give "350". A startTime later
        // than now gives a negative value.
        entity.client_use_time = String.valueOf(log_time - startTime);
        entity.error_code = errorCode;
        entity.launch_type = DataManager.HotStartup.getStartupType();
        entity.log_time = String.valueOf(log_time);

        // Only four ad fields are copied here; ad_owner_id is not set by this method.
        if (adsInfoBean != null && adsInfoBean.report_info != null) {
            entity.ad_join_id = adsInfoBean.report_info.ad_join_id;
            entity.ad_score = adsInfoBean.report_info.ad_score;
            entity.ad_cost = adsInfoBean.report_info.ad_cost;
            entity.ad_entity_type = adsInfoBean.report_info.ad_entity_type;
        }

        ReportCollector.collectPreload(entity);
    }

    /**
     * 设置拉取接口上报
     */
    public static void reportSetting(long start_time, int error_code, String adJoinID) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "reportSetting() called with: startTime = [" + start_time
                    + "], error_code = [" + error_code + "], adJoinID = [" + adJoinID + "]");
        }
        long log_time = System.currentTimeMillis();
        SettingEntity entity = new SettingEntity();
        entity.client_use_time = String.valueOf(log_time - start_time);
        entity.error_code = error_code;
        entity.launch_type = DataManager.HotStartup.getStartupType();
        entity.log_time = String.valueOf(log_time);
        // Taken from the caller rather than from report_info, and stored as given even when it is
        // null.
        entity.ad_join_id = adJoinID;
        ReportCollector.collectSetting(entity);
    }

    /**
     * 上报安装应用信息
     */
    public static void reportInstallPackage(long startTime, String installPackageListCode) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "reportInstallPackage() called with: startTime = [" + startTime
                    + "], installPackageListCode = [" + installPackageListCode + "]");
        }
        long log_time = System.currentTimeMillis();
        InstallPackageEntity entity = new InstallPackageEntity();
        // Both values are fixed, 200 and 1, instead of being passed in or read from HotStartup.
        // Every install-package report therefore carries these same two values.
        entity.error_code = 200;
        entity.launch_type = 1;
        // The caller's package-list string is forwarded unchanged; nothing is parsed here.
        entity.install_package_list = installPackageListCode;
        entity.client_use_time = String.valueOf(log_time - startTime);
        entity.log_time = String.valueOf(log_time);
        ReportCollector.collectInstallPackage(entity);
    }

    /**
     * 上传load和dsp
     *
     * @param adActionEnum 行为参数
     * @param uploadSaleType 售卖模式：realtime实时和cache缓存
     */
    public static void reportLoad(MtbAnalyticConstants.MtbReportAdActionEnum adActionEnum,
            String adNetworkId, int processCode, long startTime, String uploadSaleType,
            int errorCode, @Nullable AdsInfoBean adsInfoBean) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "reportLoad() called with: adActionEnum = [" + adActionEnum + "], " +
                    "adTag = [" + adNetworkId + "], position = [" + processCode + "], startTime = [" + startTime + "], " + "uploadSaleType = [" + uploadSaleType + "], error_code = [" + errorCode + "], adsInfoBean = [" + adsInfoBean + "]");
        }
        long log_time = System.currentTimeMillis();
        // Declared as the common ServerEntity type so the shared fields below are filled once,
        // whichever subclass was chosen.
        ServerEntity entity;
        // DSP gets its own entity type. Every other action becomes a LoadEntity carrying the
        // action's name from getAdActionName.
        if (adActionEnum == MtbAnalyticConstants.MtbReportAdActionEnum.DSP) {
            entity = new DspEntity();
        } else {
            entity = new LoadEntity(adActionEnum.getAdActionName());
        }
        entity.ad_network_id = adNetworkId;
        entity.ad_position_id = String.valueOf(processCode);
        entity.client_use_time = String.valueOf(log_time - startTime);
        entity.error_code = errorCode;
        entity.launch_type = DataManager.HotStartup.getStartupType();
        // Stored as given, so a null sale type, which ReportHelper.getSaleTypeName returns for
        // unmapped data types, reaches the report unchanged.
        entity.sale_type = uploadSaleType;
        entity.log_time = String.valueOf(log_time);
        if (adsInfoBean != null && adsInfoBean.report_info != null) {
            entity.ad_join_id = adsInfoBean.report_info.ad_join_id;
            entity.ad_owner_id = adsInfoBean.report_info.ad_owner_id;
            entity.ad_score = adsInfoBean.report_info.ad_score;
            entity.ad_cost = adsInfoBean.report_info.ad_cost;
            entity.ad_entity_type = adsInfoBean.report_info.ad_entity_type;
        }
        // This test must match the one at construction because the casts rely on it; a mismatch
        // would throw ClassCastException.
        if (adActionEnum == MtbAnalyticConstants.MtbReportAdActionEnum.DSP) {
            ReportCollector.collectDsp((DspEntity) entity);
        } else {
            ReportCollector.collectLoad((LoadEntity) entity);
        }
    }

    /**
     * 以cpm售卖方式上报load或dsp信息
     */
    public static void reportCpm(MtbAnalyticConstants.MtbReportAdActionEnum adActionEnum, String adNetworkId,
            long startTime, int processCode, int errorCode, AdsInfoBean adsInfoBean) {
        // This is the same as reportLoad but the sale type is always "cpm"; startTime comes
        // before processCode in this signature, the reverse of reportLoad.
        if (DEBUG) {
            LogUtils.logInfo(TAG, "reportCpm() called with: adActionEnum = [" + adActionEnum + "], " +
                    "adTag = [" + adNetworkId + "], startTime = [" + startTime + "], " +
                    "position = [" + processCode + "], errorCode = [" + errorCode + "], adsInfoBean = [" + adsInfoBean + "]");
        }
        long log_time = System.currentTimeMillis();

        ServerEntity entity;
        if (adActionEnum == MtbAnalyticConstants.MtbReportAdActionEnum.DSP) {
            entity = new DspEntity();
        } else {
            entity = new LoadEntity(adActionEnum.getAdActionName());
        }
        entity.ad_network_id = adNetworkId;
        entity.ad_position_id = String.valueOf(processCode);
        entity.client_use_time = String.valueOf(log_time - startTime);
        entity.error_code = errorCode;
        entity.launch_type = DataManager.HotStartup.getStartupType();
        entity.sale_type = "cpm";
        entity.log_time = String.valueOf(log_time);
        if (adsInfoBean != null && adsInfoBean.report_info != null) {
            entity.ad_join_id = adsInfoBean.report_info.ad_join_id;
            entity.ad_owner_id = adsInfoBean.report_info.ad_owner_id;
            entity.ad_score = adsInfoBean.report_info.ad_score;
            entity.ad_cost = adsInfoBean.report_info.ad_cost;
            entity.ad_entity_type = adsInfoBean.report_info.ad_entity_type;
        }
        // The same pairing rule as above applies: construction and dispatch must test the same
        // enum value.
        if (adActionEnum == MtbAnalyticConstants.MtbReportAdActionEnum.DSP) {
            ReportCollector.collectDsp((DspEntity) entity);
        } else {
            ReportCollector.collectLoad((LoadEntity) entity);
        }
    }

    /**
     * item加载上报，报告素材优先级是怎样的
     */
    public static void reportThird(final String adNetworkId, final int position, final long clientUseTime, final int errorCode, final AdsInfoBean adsInfoBean) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "reportThird() called with: adTag = [" + adNetworkId + "], " +
                    "position = [" + position + "], clientUseTime = [" + clientUseTime + "], errorCode = [" + errorCode + "], " + "adsInfoBean = [" + adsInfoBean + "]");
        }
        // Everything from the clock read to collecting is deferred to the UI thread, so log_time
        // records when the Runnable runs, not when reportThird was called. The parameters are
        // final so the anonymous Runnable can capture them.
        UIUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long log_time = System.currentTimeMillis();

                PriorityEntity entity = new PriorityEntity();
                entity.ad_network_id = adNetworkId;
                entity.ad_position_id = String.valueOf(position);
                // Elapsed time is not computed from a start time here; the caller's value is
                // stored as given.
                entity.client_use_time = String.valueOf(clientUseTime);
                entity.error_code = errorCode;
                entity.launch_type = DataManager.HotStartup.getStartupType();
                entity.log_time = String.valueOf(log_time);
                // The sale type is fixed to cpm for every priority report.
                entity.sale_type = "cpm";
                if (adsInfoBean != null && adsInfoBean.report_info != null) {
                    entity.ad_join_id = adsInfoBean.report_info.ad_join_id;
                    entity.ad_owner_id = adsInfoBean.report_info.ad_owner_id;
                    entity.ad_score = adsInfoBean.report_info.ad_score;
                    entity.ad_cost = adsInfoBean.report_info.ad_cost;
                    entity.ad_entity_type = adsInfoBean.report_info.ad_entity_type;
                }

                ReportCollector.collectPriority(entity);
            }

        });
    }

    /**
     * 上传物料信息
     *
     * @param uploadSaleType 售卖方式 realtime实时,cache缓存,cpm计价
     */
    public static void reportMaterial(String adNetworkId, int position, long startTime,
            String uploadSaleType, AdsInfoBean adsInfoBean, int errorCode) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "reportMaterial() called with: adTag = [" + adNetworkId + "], " +
                    "position = [" + position + "], startTime = [" + startTime + "], uploadSaleType = [" + uploadSaleType + "], " +
                    "adsInfoBean = [" + adsInfoBean + "], errorCode = [" + errorCode + "]");
        }
        long log_time = System.currentTimeMillis();

        MaterialEntity entity = new MaterialEntity();
        entity.ad_network_id = adNetworkId;
        // Provisional value that is replaced below whenever report_info is present.
        entity.ad_position_id = String.valueOf(position);
        entity.client_use_time = String.valueOf(log_time - startTime);
        entity.error_code = errorCode;
        entity.launch_type = DataManager.HotStartup.getStartupType();
        entity.sale_type = uploadSaleType;
        entity.log_time = String.valueOf(log_time);
        if (adsInfoBean != null && adsInfoBean.report_info != null) {
            // report_info's position takes precedence over the argument: position 5 with
            // report_info.ad_position_id "12" reports "12", and a null there replaces "5" with
            // null.
            entity.ad_position_id = adsInfoBean.report_info.ad_position_id;
            entity.ad_join_id = adsInfoBean.report_info.ad_join_id;
            entity.ad_owner_id = adsInfoBean.report_info.ad_owner_id;
            entity.ad_score = adsInfoBean.report_info.ad_score;
            entity.ad_cost = adsInfoBean.report_info.ad_cost;
            entity.ad_entity_type = adsInfoBean.report_info.ad_entity_type;
        }

        ReportCollector.collectMaterial(entity);
    }

}
