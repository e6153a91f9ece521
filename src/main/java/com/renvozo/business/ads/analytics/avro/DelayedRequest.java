package com.renvozo.business.ads.analytics.avro;

/**
 * Marks a task whose submission schedules the next report (see AnalyticsHttpClient).
 */
public interface DelayedRequest {
}
