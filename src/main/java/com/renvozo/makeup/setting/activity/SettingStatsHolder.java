/*
 * Records a toggle of the live makeup setting as one analytics action event whose single parameter
 * holds the clicked-on or clicked-off state.
 */
package com.renvozo.makeup.setting.activity;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventType;

import java.util.HashMap;

public class SettingStatsHolder {
    public static class LiveMakeupStats {
        public static void logLiveMakeupSetting(boolean checked) {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("状态", checked ? "点击开" : "点击关");
            AnalyticsAgent.logEvent("livemakeupsetting", EventType.ACTION, paramsMap);
        }
    }
}
