/*
 * Gson-backed base settings for reporting and config refresh: when the JSON omits a key, reporting
 * defaults to on, refresh to off and the valid time to 0; ExceptionRecordConfig extends it with
 * its own field.
 */
package com.renvozo.library.optimus.sampler.config.rules;

import com.google.gson.annotations.SerializedName;

/**
 * Rule config with refresh and default report settings.
 */
public class RefreshConfig extends RuleConfig {

    /**
     * 是否默认上报, 默认上报
     */
    @SerializedName("is_default_need_report")
    private boolean defaultNeedReport = true;

    /**
     * 配置刷新的状态
     */
    @SerializedName("is_need_refresh_config")
    private boolean needRefreshConfig;

    /**
     * 采样配置的有效时间，间隔多久刷新一次
     */
    @SerializedName("is_config_valid_time")
    private long configValidTime;

    public boolean isDefaultNeedReport() {
        return defaultNeedReport;
    }

    public boolean isNeedRefreshConfig() {
        return needRefreshConfig;
    }

    public long getConfigValidTime() {
        return configValidTime;
    }
}
