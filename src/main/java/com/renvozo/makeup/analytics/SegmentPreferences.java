/*
 * Keeps Segment state in the "SegmentSP" preference file: the cached sampling decision and a UUID,
 * so the tracker's decision persists between calls.
 */
package com.renvozo.makeup.analytics;

import com.renvozo.library.util.prefs.PreferenceUtils;

public class SegmentPreferences {
    private static final String SP_NAME = "SegmentSP";
    public static final String KEY_SEGMENT_LOG = "KEY_SEGMENT_LOG";
    public static final String KEY_UUID = "KEY_UUID";

    public static String getUuid() {
        // When no UUID is stored, a newly generated one is returned; this getter does not save it,
        // only setUuid does.
        return PreferenceUtils.getString(SP_NAME, KEY_UUID, AnalyticsEvents.generateUuid());
    }

    public static void setSegmentLog(int value){
        PreferenceUtils.putInt(SP_NAME, KEY_SEGMENT_LOG, value);
    }

    public static void setUuid(String uuid) {
        PreferenceUtils.putString(SP_NAME, KEY_UUID, uuid);
    }

    public static int getSegmentLog(){
        // -1 means no sampling decision stored yet; the tracker writes 1 for sampled and 2 for not
        // sampled.
        return PreferenceUtils.getInt(SP_NAME, KEY_SEGMENT_LOG, -1);
    }
}
