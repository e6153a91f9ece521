/*
 * Sends named events to AppsFlyer with the current application as context, either with no values
 * or with one key/value pair, and writes a debug log line for each call.
 */
package com.renvozo.makeup.analytics;

import com.appsflyer.f;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.tool.MakeupDebug;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerHelper {
    public static void afLogEvent(String eventName) {
        f.a().a(MakeupApplication.getCurrentApplication(), eventName, null);
        Debug.log("AFHelper", "==AFLOG=eventName===" + eventName);
    }

    public static void afLogEventWithParam(String event, String key, String value) {
        MakeupDebug.log("AFHelper", "===eventName===" + event + "====" + "{" + key + ":" + value + "}");
        // The single pair is wrapped in a new map because the tracking call takes a map of event
        // values.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(key, value);
        f.a().a(MakeupApplication.getCurrentApplication(), event, eventValue);
    }

}
