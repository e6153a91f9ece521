/*
 * Logs share-button clicks for a topic or a product as analytics events, each carrying the name
 * under a single parameter key.
 */
package com.renvozo.makeup.beauty.trymakeup.download;

import com.renvozo.library.analytics.AnalyticsAgent;

import java.util.HashMap;
import java.util.Map;

public class ShareAnalytics {
    /**
     * Builds the one-entry parameter map that AnalyticsAgent.logEvent takes.
     */
    private static Map buildParams(String key , String value){
        Map map = new HashMap();
        map.put(key , value);
        return map;
    }

    public static void logTopicShare(String topicName){
        AnalyticsAgent.logEvent("tryon_topicsshareclick", buildParams("当前专题", topicName));
    }

    public static void logProductShare(String productName){
        AnalyticsAgent.logEvent("tryon_productshareclick", buildParams("当前产品" , productName));
    }
}
