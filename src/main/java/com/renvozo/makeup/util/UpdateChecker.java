/*
 * Decides from the build's channel id, and for the google channel also from stored audit settings,
 * whether update prompts and apk links apply. A google channel can suppress the update prompt
 * while its current version is under audit. Allow and block lists filter channels, and apk urls
 * are recognised only on that channel.
 */
package com.renvozo.makeup.util;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.settings.MakeupPreferences;

public class UpdateChecker {
    /**
     * 判断是否显示升级提示
     */
    public static boolean shouldShowUpdate() {
        // Returns false only on a google channel where audit is not open and the stored audit
        // version equals the current version code; every other case shows the update.
        if (isGoogleChannel()) {
            if (!MakeupPreferences.isAuditOpen()) {
                String audiringVersion = MakeupPreferences.getAuditVersion();
                //是否在审核
                if (!TextUtils.isEmpty(audiringVersion)
                        && AppUtils.getVersionCode() == Integer.valueOf(audiringVersion)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A non-empty allow list takes priority, and the block list is then ignored. With only a block
     * list, the channel passes unless it is listed, and with neither list it passes. An exception
     * is logged and treated as allowed.
     */
    public static boolean isChannelAllowed(String channel_allow_list, String channel_block_list) {
        try {
            String[] allowList = null;
            String[] blockList = null;
            if (!TextUtils.isEmpty(channel_allow_list)) {
                allowList = channel_allow_list.split(",");
            }
            if (!TextUtils.isEmpty(channel_block_list)) {
                blockList = channel_block_list.split(",");
            }
            String channelId = AppConfig.getChannelId();
            // Entries are compared exactly after splitting on commas, so "a, b" yields " b" with a
            // leading space, which does not match "b".
            if (allowList == null) {
                if (blockList != null) {
                    for (int i = 0; i < blockList.length; i++) {
                        if (blockList[i].equals(channelId)) {
                            return false;
                        }
                    }
                    return true;
                } else {
                    return true;
                }
            } else {
                for (int i = 0; i < allowList.length; i++) {
                    if (allowList[i].equals(channelId)) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            Debug.logErrorStack(e);
        }
        return true;
    }

    public static boolean isGoogleChannel() {
        final String channelId = AppConfig.getChannelId();
        return channelId.contains("google");
    }

    public static boolean isApkUrl(String url) {
        if (isGoogleChannel() && !TextUtils.isEmpty(url)) {
            // index > 0 rather than >= 0, so a url that is only ".apk" does not count. The match
            // may sit anywhere in the url, not only at its end.
            int index = url.lastIndexOf(".apk");
            return index > 0;
        }
        return false;
    }
}
