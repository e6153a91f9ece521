package com.renvozo.library.optimus.sampler.config.rules;

import com.google.gson.annotations.SerializedName;

/**
 * ANR monitor rules: the kind of monitor (1 trace file observer, 2 main-thread watchdog), how long
 * the main thread may stay stuck and how often the watchdog checks, both in ms.
 */
public class MonitorStrategy extends RuleConfig {

    @SerializedName("monitor_type")
    private int monitorType = 1;

    @SerializedName("timeout_ms")
    private long timeoutMs = 5000;

    @SerializedName("interval_ms")
    private long intervalMs = 3000;

    public int getMonitorType() {
        return monitorType;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public long getIntervalMs() {
        return intervalMs;
    }
}
