/*
 * Base for one unit of analytics upload. It carries the target name, a start delay, a batch flag
 * and a cache, and when it runs on the report thread it hands itself to the AnalyticsHttpClient
 * singleton for sending.
 */
package com.renvozo.business.ads.analytics.common;

import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

public abstract class AnalyticsTask implements Dispatchable, Runnable {
    private String name;
    /**
     * Holds a delay in milliseconds that submit passes to ReportThread.postDelayed; 0 means run as
     * soon as possible.
     */
    private long timestamp = 0;
    protected boolean batch = false;
    protected Cache cache;

    public AnalyticsTask(String name, Cache cache) {
        this.name = name;
        this.cache = cache;
    }

    public void setTimestamp(long delayMillis) {
        this.timestamp = delayMillis;
    }

    public abstract BaseEntity toEntity();

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getName() {
        return this.name;
    }

    public boolean isBatch() {
        return this.batch;
    }

    public void run() {
        AnalyticsHttpClient.getInstance().execute(this);
    }
}
