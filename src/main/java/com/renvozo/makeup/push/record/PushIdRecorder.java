package com.renvozo.makeup.push.record;

import com.renvozo.library.analytics.AnalyticsAgent;

import java.util.HashMap;

/**
 * Reports the id of the push whose link opened the app.
 */
public class PushIdRecorder {

    public static void record(String pushId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("push_id", pushId);
        AnalyticsAgent.logEvent("push_open", params);
    }
}
