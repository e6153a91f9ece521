package com.renvozo.business.ads.analytics.avro;

/**
 * The analytics debug switch, set by AnalyticsDispatcher.init.
 */
public final class AnalyticsSwitch {
    public static boolean enabled = false;

    private AnalyticsSwitch() {
    }
}
