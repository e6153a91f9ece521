/*
 * Sends theme makeup impression and photo events to AnalyticsAgent, each with a map of one key and
 * value. Editor and camera impressions get their value from resolveMakeupLabel, which replaces the
 * "-1" makeup id with a fixed fallback label. logRealtimeMakeup applies the same fallback itself
 * and also uses it for an empty id. Camera impressions share one event name, and firstPage picks
 * which of two keys carries the label.
 */
package com.renvozo.makeup.thememakeup;

import android.text.TextUtils;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventType;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;

import java.util.HashMap;

public class ThemeMakeupAnalytics {

    private static final String ANALYTICS_EVENT_IMPRESS = "editor_thememakeup_impress";
    private static final String ANALYTICS_EVENT_CAMERA_IMPRESS = "camera_thememakeup_impress";
    private static final String ANALYTICS_EVENT_TAKE_PHOTO = "camera_thememakeup_takephoto";
    private static final String ANALYTICS_KEY_ID = "妆容ID";
    private static final String ANALYTICS_KEY_BEFORE = "拍前";
    private static final String ANALYTICS_KEY_AFTER = "拍后";
    private static final String ANALYTICS_KEY_REALTIME = "实时妆容";

    public static void logImpress(ThemeMakeupConcrete concrete) {
        HashMap<String, String> params = new HashMap<>();
        // The makeup id is logged as it stands, so an id of "12" is sent as "12" and "-1" is sent
        // as the fallback label.
        params.put(ANALYTICS_KEY_ID, resolveMakeupLabel(concrete));
        AnalyticsAgent.logEvent(ANALYTICS_EVENT_IMPRESS, EventType.ACTION, params);
    }

    public static void logCameraImpress(ThemeMakeupConcrete concrete, boolean firstPage) {
        HashMap<String, String> params = new HashMap<>();
        final String label = resolveMakeupLabel(concrete);
        // The first-page and later-page impressions differ in two ways: they use different map
        // keys, and only the first-page call passes EventType.ACTION.
        if (firstPage) {
            params.put(ANALYTICS_KEY_BEFORE, label);
            AnalyticsAgent.logEvent(ANALYTICS_EVENT_CAMERA_IMPRESS, EventType.ACTION, params);
        } else {
            params.put(ANALYTICS_KEY_AFTER, label);
            // This overload passes no EventType, so the agent's own default type applies here.
            AnalyticsAgent.logEvent(ANALYTICS_EVENT_CAMERA_IMPRESS, params);
        }
    }

    public static void logRealtimeMakeup(String makeupId) {
        HashMap<String, String> params = new HashMap<>();
        // Both a null or empty id and "-1" become the fallback label. This keeps an empty value
        // out of the event.
        if (TextUtils.isEmpty(makeupId) || "-1".equals(makeupId)) {
            makeupId = "原图";
        }
        params.put(ANALYTICS_KEY_REALTIME, makeupId);
        AnalyticsAgent.logEvent(ANALYTICS_EVENT_TAKE_PHOTO, params);
    }

    /**
     * The concrete must be non-null because getMakeupId is called on it directly. An empty id is
     * passed through unchanged, unlike in logRealtimeMakeup.
     */
    private static String resolveMakeupLabel(ThemeMakeupConcrete concrete) {
        return !"-1".equals(concrete.getMakeupId()) ? concrete.getMakeupId() : "原图";
    }
}
