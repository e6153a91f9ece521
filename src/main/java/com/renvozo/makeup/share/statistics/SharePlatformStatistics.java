package com.renvozo.makeup.share.statistics;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.makeup.platform.SharePlatform;

import java.util.HashMap;

/**
 * Reports which platform was tapped to share, and from which part of the app.
 */
public class SharePlatformStatistics {

    /** The part of the app a share starts from, with the event its shares are reported under. */
    public enum Module {
        UNDEFINE("share_undefine"),
        BEAUTY_MAIN("share_beauty_main"),
        SENIOR("share_senior"),
        PIC_COMPARE("share_pic_compare"),
        CAMERA_SELF_PHOTO("share_camera_self_photo"),
        TIPS("share_tips"),
        TRY_PRODUCT("share_try_product"),
        TRY_TOPIC("share_try_topic");

        private final String eventName;

        Module(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }

    public static void logShare(Module module, SharePlatform platform) {
        if (module == null || platform == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("platform", platform.getStatisticsName());
        AnalyticsAgent.logEvent(module.getEventName(), params);
    }
}
