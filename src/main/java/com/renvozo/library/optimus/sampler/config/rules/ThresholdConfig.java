/*
 * Gson-loaded threshold, 2000 by default, with an on/off switch that defaults to on.
 */
package com.renvozo.library.optimus.sampler.config.rules;

import com.google.gson.annotations.SerializedName;

public class ThresholdConfig extends RuleConfig {

    @SerializedName("threshold")
    private long threshold = 2000;

    @SerializedName("is_open")
    private boolean open = true;

    public long getThreshold() {
        return threshold;
    }

    public boolean isOpen() {
        return open;
    }
}
