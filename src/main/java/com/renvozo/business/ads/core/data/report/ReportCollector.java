/*
 * Static entry point that every report passes through on its way to the analytics dispatcher
 * singleton: each collect method optionally logs the entity, stamps it with the current region via
 * addCommonInfo, then hands it to the dispatcher's matching record method. ReportEvents builds the
 * server-side entities and calls in here, while the click, impression, launch, page-view and
 * pre-impression collectors are not called from ReportEvents. No state is kept between calls, so
 * order matters only within a call: region stamping and the flush request always come before the
 * record.
 */
package com.renvozo.business.ads.core.data.report;

import com.renvozo.business.ads.analytics.AnalyticsDispatcher;
import com.renvozo.business.ads.analytics.common.entities.BaseEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.LaunchEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.PVEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.PreImpressionEntity;
import com.renvozo.business.ads.analytics.common.entities.server.DamageIdeaEntity;
import com.renvozo.business.ads.analytics.common.entities.server.DspEntity;
import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;
import com.renvozo.business.ads.analytics.common.entities.server.LoadEntity;
import com.renvozo.business.ads.analytics.common.entities.server.MaterialEntity;
import com.renvozo.business.ads.analytics.common.entities.server.PreloadEntity;
import com.renvozo.business.ads.analytics.common.entities.server.PriorityEntity;
import com.renvozo.business.ads.analytics.common.entities.server.SettingEntity;
import com.renvozo.business.ads.core.data.bean.SettingsBean;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 说明：此类为埋点上报的接入类，汇聚客户端业务数据上传
 */

public class ReportCollector {
    /**
     * Copied once from LogUtils.enabled when the class is initialised; being final, it does not
     * follow any later change to that flag.
     */
    protected static final boolean DEBUG = LogUtils.enabled;

    /**
     * 添加公共参数（地区信息）到上报实体
     */
    static void addCommonInfo(BaseEntity baseEntity) {
        // The region comes from the settings manager. When it is null, the city, country and
        // province fields keep whatever the entity already held, and the entity is still recorded
        // without region data.
        SettingsBean.RegionBean regionBean = DataManager.SettingsManager.getRegion();
        if (regionBean != null) {
            baseEntity.city = regionBean.getCity();
            baseEntity.country = regionBean.getCountry();
            baseEntity.province = regionBean.getProvince();
        }
        // Runs on every collect call, after region stamping but before the caller's record call.
        // The dispatcher is therefore asked to flush once per reported entity, before that entity
        // is recorded.
        AnalyticsDispatcher.getInstance().flush();
    }


    /**
     * 点击埋点
     */
    public static void collectClick(ClickEntity entity) {
        // The guard skips building the log string, including the entity's toString, whenever debug
        // logging is off.
        if (DEBUG) {
            LogUtils.logInfo("ReportCollector", "click() called with: entity = [" + entity + "]");
        }

        // Stamped before the record call so the region fields are already set when the dispatcher
        // receives the entity.
        addCommonInfo(entity);
        AnalyticsDispatcher.getInstance().recordClick(entity);
    }

    /**
     * 展示埋点
     */
    public static void collectImpression(ImpressionEntity entity) {
        if (DEBUG) {
            LogUtils.logInfo("ReportCollector", "imp() called with: entity = [" + entity + "]");
        }
        addCommonInfo(entity);
        AnalyticsDispatcher.getInstance().recordImpression(entity);
    }


    /**
     * 统计APP启动
     */
    public static void collectLaunch(LaunchEntity entity) {
        if (DEBUG) {
            LogUtils.logInfo("ReportCollector", "launch() called with: entity = [" + entity + "]");
        }
        addCommonInfo(entity);
        AnalyticsDispatcher.getInstance().recordLaunch(entity);
    }

    /**
     * 页面浏览统计
     */
    public static void collectPv(PVEntity entity) {
        if (DEBUG) {
            LogUtils.logInfo("ReportCollector", "pv() called with: entity = [" + entity + "]");
        }
        addCommonInfo(entity);
        AnalyticsDispatcher.getInstance().recordPageView(entity);
    }

    /**
     * 预展示埋点
     */
    public static void collectPreImpression(PreImpressionEntity entity) {
        if (DEBUG) {
            LogUtils.logInfo("ReportCollector", "preImp() called with: entity = [" + entity + "]");
        }
        addCommonInfo(entity);
        AnalyticsDispatcher.getInstance().recordPreImpression(entity);
    }

    /**
     * 展示和加载失败的上报
     */
    public static void collectDamageIdea(DamageIdeaEntity entity) {
        if (DEBUG) {
            LogUtils.logInfo("ReportCollector", "damageIdea() called with: entity = [" + entity + "]");
        }
        addCommonInfo(entity);
        AnalyticsDispatcher.getInstance().recordDamageIdea(entity);
    }

    /**
     * DSP相关信息上报
     */
    public static void collectDsp(DspEntity entity) {
        if (DEBUG) {
            LogUtils.logInfo("ReportCollector", "dsp() called with: entity = [" + entity + "]");
        }
        addCommonInfo(entity);
        // Receives DSP entities from both ReportEvents.reportLoad and reportCpm, which differ only
        // in how the sale type is chosen.
        AnalyticsDispatcher.getInstance().recordDsp(entity);
    }

    /**
     * 安装应用信息上报
     */
    public static void collectInstallPackage(InstallPackageEntity entity) {
        if (DEBUG) {
            LogUtils.logInfo("ReportCollector", "installPackage() called with: entity = [" + entity + "]");
        }
        addCommonInfo(entity);
        AnalyticsDispatcher.getInstance().recordInstallPackage(entity);
    }

    /**
     * 加载埋点
     */
    public static void collectLoad(LoadEntity entity) {
        if (DEBUG) {
            LogUtils.logInfo("ReportCollector", "load() called with: entity = [" + entity + "]");
        }
        addCommonInfo(entity);
        // Receives every non-DSP action from ReportEvents.reportLoad and reportCpm; the action
        // name was fixed when the LoadEntity was constructed.
        AnalyticsDispatcher.getInstance().recordLoad(entity);
    }

    /**
     * 物料构建
     */
    public static void collectMaterial(MaterialEntity entity) {
        if (DEBUG) {
            LogUtils.logInfo("ReportCollector", "material() called with: entity = [" + entity + "]");
        }
        addCommonInfo(entity);
        AnalyticsDispatcher.getInstance().recordMaterial(entity);
    }

    /**
     * 预加载
     */
    public static void collectPreload(PreloadEntity entity) {
        if (DEBUG) {
            LogUtils.logInfo("ReportCollector", "preload() called with: entity = [" + entity + "]");
        }
        addCommonInfo(entity);
        AnalyticsDispatcher.getInstance().recordPreload(entity);
    }

    /**
     * 素材优先级
     */
    public static void collectPriority(PriorityEntity entity) {
        // This is the sink for ReportEvents.reportThird, which runs on the UI thread, so this
        // collection happens there too.
        if (DEBUG) {
            LogUtils.logInfo("ReportCollector", "thirdPriority() called with: entity = [" + entity + "]");
        }
        addCommonInfo(entity);
        AnalyticsDispatcher.getInstance().recordPriority(entity);
    }

    /**
     * 设置拉取上报
     */
    public static void collectSetting(SettingEntity entity) {
        if (DEBUG) {
            LogUtils.logInfo("ReportCollector", "setting() called with: entity = [" + entity + "]");
        }
        addCommonInfo(entity);
        // Called from ReportEvents.reportSetting, whose join id comes from the caller rather than
        // from an AdsInfoBean.
        AnalyticsDispatcher.getInstance().recordSetting(entity);
    }
}
