/*
 * Records share-screen button taps as analytics events, picking an editor_ or camera_ event name
 * from the isEditor flag; the next and home taps carry EventType.ACTION, while the beautycam tap
 * uses the logEvent overload without an event type.
 */
package com.renvozo.makeup.share.statistics;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventType;

public class ShareStatisticsLogger {

    public static void logShareNext(boolean isEditor) {
        if (isEditor) {
            AnalyticsAgent.logEvent("editor_share_next", EventType.ACTION);
        } else {
            AnalyticsAgent.logEvent("camera_share_next", EventType.ACTION);
        }
    }

    public static void logShareHome(boolean isEditor) {
        if (isEditor) {
            AnalyticsAgent.logEvent("editor_share_home", EventType.ACTION);
        } else {
            AnalyticsAgent.logEvent("camera_share_home", EventType.ACTION);
        }
    }

    public static void logShareBeautyCam(boolean isEditor) {
        if (isEditor) {
            AnalyticsAgent.logEvent("editor_share_beautycam");
        } else {
            AnalyticsAgent.logEvent("camera_share_beautycam");
        }
    }
}
