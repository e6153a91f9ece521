/*
 * Top-level configuration reply as parsed by Gson: a version string from "version" and the
 * strategy data under "config_data".
 */
package com.renvozo.library.optimus.model;

import com.google.gson.annotations.SerializedName;

public class ConfigResponse {

    @SerializedName("version")
    private String version; // 配置的版本号
    @SerializedName("config_data")
    private StrategyConfig configData; // 配置数据

    public String getVersion() {
        return version;
    }

    public StrategyConfig getConfigData() {
        return configData;
    }

}
