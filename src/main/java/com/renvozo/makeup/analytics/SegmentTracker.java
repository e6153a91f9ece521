/*
 * Forwards events to Segment only for enabled users on API level 17 or higher. Both tracking
 * methods ask isSegmentEnabled first. That check requires the MakeupPreferences.isSegment switch
 * to be on. Under a test config every event is reported; otherwise only a 25% sample of users is.
 * The sample comes from the CRC32 of getAnonymousId, computed on first use and cached in
 * SegmentPreferences.
 */
package com.renvozo.makeup.analytics;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.segment.analytics.Analytics;
import com.segment.analytics.l;

import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

public class SegmentTracker {
    public static void trackEvent(String event) {
        if (isSegmentEnabled() && ScreenUtil.isSdkAtLeast(17)) {
            Analytics.a(MakeupApplication.getCurrentApplication()).a(event);
            Debug.log("traceSegment", "eventName==" + event);
        }
    }

    public static void trackEventWithParams(String event, l property) {
        if (isSegmentEnabled() && ScreenUtil.isSdkAtLeast(17)) {
            Analytics analytics = Analytics.a(MakeupApplication.getCurrentApplication());
            // Properties are logged one by one only under a test config; the event is sent with
            // the properties either way, even when they are null.
            if (AppConfig.isTestConfigLoaded() && property != null) {
                Set<Map.Entry<String, Object>> set = property.entrySet();
                for (Map.Entry<String, Object> entry : set) {
                    Debug.log("traceSegment", "eventName==" + event + "{" + entry.getKey() + ":" + entry.getValue() + "}");
                }
            }
            analytics.a(event, property);
        }
    }

    public static boolean isSegmentEnabled() {
        boolean isSegmentEnabled;
        if (MakeupPreferences.isSegment()) {
            if (!AppConfig.isTestConfigLoaded()) {
                int isLogSegment = SegmentPreferences.getSegmentLog();
                if (isLogSegment == -1) {
                    // 用匿名ID的CRC32对100取模，小于25的用户采样，结果只计算一次并保存
                    String uuid = getAnonymousId();
                    long mod = 0;
                    try {
                        CRC32 crc32 = new CRC32();
                        // If getAnonymousId returned null, getBytes throws, the catch leaves mod
                        // at 0, and the user is sampled in.
                        crc32.update(uuid.getBytes());
                        long crc32Value = crc32.getValue();
                       // CRC32 values are non-negative and at most 2^32-1, so mod lies in 0..99;
                       // for example, a CRC of 4000000010 gives mod 10, which is below 25, so the
                       // user is sampled.
                       mod = crc32Value % 100l;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Debug.log("traceSegment", "采样mod===" + mod);
                    if (mod < 25) {
                        Debug.log("traceSegment", "采样mod===" + "<25" + "采样");
                        isSegmentEnabled = true;
                    } else {
                        isSegmentEnabled = false;
                        Debug.log("traceSegment", "采样mod===" + "<25" + "不采样");
                    }
                    // Storing the outcome means the CRC is computed only once; later calls take
                    // the stored 1 or 2 branches.
                    SegmentPreferences.setSegmentLog(isSegmentEnabled ? 1 : 2);
                } else if (isLogSegment == 1) {//采样
                    Debug.log("traceSegment", "已获取过采样mod===" + "<25" + "采样");
                    isSegmentEnabled = true;
                } else {
                    isSegmentEnabled = false;
                    Debug.log("traceSegment", "已获取过采样mod===" + "不采样");
                }
            } else {//测试版本不走采样规则，始终上报
                isSegmentEnabled = true;
                Debug.log("traceSegment", "测试版本不取采样规则=");
            }
        } else {//服务端关闭开关时不采样
            isSegmentEnabled = false;
            Debug.log("traceSegment", "服务端关闭Segment开关=");
        }
        return isSegmentEnabled;
    }

    public static String getAnonymousId(){
        // Returns null if the lookup throws, after printing the stack trace.
        String anonymousId = null;
        try {
             anonymousId = Analytics.a(MakeupApplication.getCurrentApplication()).d().b().d();
        }catch (Exception e){
            e.printStackTrace();
        }
        return anonymousId;
    }
}
