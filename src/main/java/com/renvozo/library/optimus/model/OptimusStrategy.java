/*
 * Gson model of the switches that control Optimus itself: debug logging, whether monitors are
 * initialised synchronously, and an open map of app-defined parameters.
 */
package com.renvozo.library.optimus.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Optimus策略：用于控制Optimus
 */
public class OptimusStrategy {

    /**
     * 是否打开调试日志
     */
    @SerializedName("debug_log_enable")
    private boolean debugLogEnable;
    // 是否需要同步初始化monitor
    @SerializedName("is_need_sync_init_monitors")
    private Boolean needSyncInitMonitors;
    /**
     * 业务自定义扩展参数
     */
    @SerializedName("app_customized_strategy")
    private Map<String, Object> appCustomizedStrategy;

    /**
     * Primitive boolean, so a missing key reads as false.
     */
    public boolean getDebugLogEnable() {
        return debugLogEnable;
    }

    @Nullable
    public Map<String, Object> getAppCustomizedStrategy() {
        return appCustomizedStrategy;
    }

    /**
     * Boxed Boolean, so null means the key was absent from the JSON, which differs from an
     * explicit false.
     */
    public Boolean getNeedSyncInitMonitors() {
        return needSyncInitMonitors;
    }
}
