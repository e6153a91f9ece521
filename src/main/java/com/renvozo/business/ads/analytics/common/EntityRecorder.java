package com.renvozo.business.ads.analytics.common;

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

/**
 * 记录各种统计实体的接口
 */
public interface EntityRecorder {
    /**
     * 记录广告展示
     *
     * @param impressionEntity 广告展示实体
     */
    void recordImpression(ImpressionEntity impressionEntity);

    /**
     * 记录广告点击
     *
     * @param clickEntity 广告点击实体
     */
    void recordClick(ClickEntity clickEntity);

    /**
     * 记录启动
     *
     * @param launchEntity 启动实体
     */
    void recordLaunch(LaunchEntity launchEntity);

    /**
     * 记录页面访问
     *
     * @param pvEntity 页面访问实体
     */
    void recordPageView(PVEntity pvEntity);

    /**
     * 预展示记录
     *
     * @param preImpressionEntity 广告预展示实体
     */
    void recordPreImpression(PreImpressionEntity preImpressionEntity);

    /**
     * 记录素材
     *
     * @param materialEntity 素材实体
     */
    void recordMaterial(MaterialEntity materialEntity);

    /**
     * 记录预加载
     *
     * @param preloadEntity 预加载实体
     */
    void recordPreload(PreloadEntity preloadEntity);

    /**
     * 记录加载
     *
     * @param loadEntity 加载实体
     */
    void recordLoad(LoadEntity loadEntity);

    /**
     * 记录DSP
     *
     * @param dspEntity DSP实体
     */
    void recordDsp(DspEntity dspEntity);

    /**
     * 记录设置
     *
     * @param settingEntity 设置实体
     */
    void recordSetting(SettingEntity settingEntity);

    /**
     * 记录破坏创意
     *
     * @param damageIdeaEntity 破坏创意实体
     */
    void recordDamageIdea(DamageIdeaEntity damageIdeaEntity);

    /**
     * 记录是否安装该应用
     *
     * @param installPackageEntity 安装包实体
     */
    void recordInstallPackage(InstallPackageEntity installPackageEntity);

    /**
     * 记录请求的广告方优先级
     *
     * @param priorityEntity 优先级实体
     */
    void recordPriority(PriorityEntity priorityEntity);

    /**
     * 提交所有缓存的数据
     */
    void flush();
}
