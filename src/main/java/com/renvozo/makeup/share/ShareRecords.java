/*
 * Reports whether a channel's stored share timestamp lies within the last 60 seconds; a missing
 * preference reads as 0.
 */
package com.renvozo.makeup.share;

import com.renvozo.library.util.prefs.PreferenceUtils;

public class ShareRecords {

    public static String       AD_SHARE_PREFIX     = "AD_SHARE_";

    /**
     * description 判断该渠道是否在60秒内点击过分享
     */
    public static boolean wasSharedRecently(String channelKey) {
        long time = PreferenceUtils.getLong("meitu_data", AD_SHARE_PREFIX + channelKey, 0L);
        return (System.currentTimeMillis() - time) <= 60 * 1000;
    }

}
