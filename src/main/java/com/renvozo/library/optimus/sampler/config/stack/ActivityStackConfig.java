/*
 * Stack config holding the maximum activity stack size read by Gson, which is 100 unless the JSON
 * sets activity_stack_max_num.
 */
package com.renvozo.library.optimus.sampler.config.stack;

import com.google.gson.annotations.SerializedName;

/**
 * Data model of Activity stack related config
 *
 */
public class ActivityStackConfig extends StackConfig {

    @SerializedName("activity_stack_max_num")
    private int activityStackMaxNum = 100;

    public ActivityStackConfig() {
    }

    public int getActivityStackMaxNum() {
        return activityStackMaxNum;
    }
}
