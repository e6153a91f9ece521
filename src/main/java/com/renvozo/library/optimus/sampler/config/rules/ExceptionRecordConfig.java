/*
 * Adds one Gson-loaded interval between records of the same exception to the inherited refresh and
 * report settings; it is 0 when the JSON omits it.
 */
package com.renvozo.library.optimus.sampler.config.rules;

import com.google.gson.annotations.SerializedName;

public class ExceptionRecordConfig extends RefreshConfig {

    /**
     * 相同异常的上报间隔
     */
    @SerializedName("same_exception_record_interval")
    private long sameExceptionRecordInterval;

    public long getSameExceptionRecordInterval() {
        return sameExceptionRecordInterval;
    }
}
