/*
 * Gson model for one monitor entry: an enable key, the "monitor_strategy" JSON kept as a raw
 * object, and a list of extra sampler entries. The sampler rule is not read from JSON; it is
 * filled in later through setSampler.
 */
package com.renvozo.library.optimus.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renvozo.library.optimus.sampler.config.rules.RuleConfig;

import java.util.List;

public class MonitorConfig {
    @SerializedName("enable_key")
    private String enableKey;
    @SerializedName("monitor_strategy")
    private JsonObject monitorStrategy;
    @SerializedName("extra_samplers")
    private List<SamplerConfig> extraSamplers;
    /**
     * transient keeps Gson from reading or writing this field, so it stays null until setSampler
     * is called.
     */
    private transient RuleConfig sampler;

    public String getEnableKey() {
        return enableKey;
    }

    public void setSampler(RuleConfig sampler) {
        this.sampler = sampler;
    }

    public JsonObject getMonitorStrategy() {
        return monitorStrategy;
    }


    public List<SamplerConfig> getExtraSamplers() {
        return extraSamplers;
    }

    public RuleConfig getSampler() {
        return sampler;
    }
}
