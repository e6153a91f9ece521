/*
 * Reports the four beauty switches as one analytics action event, each switch stored under its own
 * key with an on or off text value.
 */
package com.renvozo.makeup.setting.activity;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventType;

import java.util.HashMap;

public class BeautySettingStats {
    public static void logBeautySettings(boolean eczemaAndDark,boolean BrightEyes,boolean DemacularEyes,boolean SnowTeeth) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("祛斑祛痘",eczemaAndDark?"开":"关");
        paramsMap.put("亮眼",BrightEyes?"开":"关");
        paramsMap.put("淡化黑眼圈",DemacularEyes?"开":"关");
        paramsMap.put("美白牙齿",SnowTeeth?"开":"关");
        // Sending all four states in a single event keeps them together as one record.
        AnalyticsAgent.logEvent("beautysetting", EventType.ACTION, paramsMap);
    }
}
