/*
 * Gson model for an extra sampler: an enable key, its raw "sampler_strategy" JSON, and a
 * StackConfig set afterwards through setSampler.
 */
package com.renvozo.library.optimus.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renvozo.library.optimus.sampler.config.stack.StackConfig;

public class SamplerConfig {

    @SerializedName("enable_key")
    private String enableKey;
    @SerializedName("sampler_strategy")
    private JsonObject samplerStrategy;
    /**
     * This field is not transient, unlike the sampler in MonitorConfig, so Gson also maps a JSON
     * key named sampler into it and writes it out.
     */
    private StackConfig sampler;

    public String getEnableKey() {
        return enableKey;
    }

    public void setSampler(StackConfig sampler) {
        this.sampler = sampler;
    }

    public JsonObject getSamplerStrategy() {
        return samplerStrategy;
    }

    public StackConfig getSampler() {
        return sampler;
    }
}
