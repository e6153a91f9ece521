/*
 * Sends home-screen click events to the analytics agent: each static method logs one fixed event
 * name with EventType.ACTION, and the class keeps no state.
 */
package com.renvozo.makeup.home.statistics;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventType;

/**
 * 首页统计类
 */
public class HomeAnalytics {

    /** 点击编辑类。 */
    public static void logEditorMakeup() {
        AnalyticsAgent.logEvent("home_editormakeup", EventType.ACTION);
    }

    /** 点击试妆后，进行操作的行为。 */
    public static void logTryOn() {
        AnalyticsAgent.logEvent("home_tryon", EventType.ACTION);
    }

    /** 点击点击我的进行操作的行为。 */
    public static void logProfile() {
        AnalyticsAgent.logEvent("home_profile", EventType.ACTION);
    }

    public static void logDownCamera() {
        AnalyticsAgent.logEvent("home_downcamera", EventType.ACTION);
    }

    public static void logCameraMakeup() {
        AnalyticsAgent.logEvent("home_cameramakeup", EventType.ACTION);
    }

    /** 点击AR美妆的行为。 */
    public static void logArCamera() {
        // Event names go out exactly as written, so the mixed case here is part of the recorded
        // name.
        AnalyticsAgent.logEvent("home_ARcamera", EventType.ACTION);
    }
}
