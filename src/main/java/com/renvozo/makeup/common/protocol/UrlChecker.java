/*
 * Classifies URL strings by scheme prefix, separating command links from app and local-resource
 * links.
 */
package com.renvozo.makeup.common.protocol;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;

public class UrlChecker {
    public static boolean isMtCommandUrl(String url) {
        // TextUtils.isEmpty is true for null or empty input, so both return false before
        // startsWith runs.
        return !TextUtils.isEmpty(url) && url.startsWith("mtcommand://");
    }

    public static boolean isSupportedUrl(String url) {
        Debug.logVerbose("hsl", "hsl_===url.startsWith(\"file\") :" + url.startsWith("file"));
        // The app schemes need the full "://" prefix; file and content match the bare word.
        return isMakeupFbUrl(url) || isMakeupsUrl(url) || url.startsWith("file") || url.startsWith("content");
    }

    public static boolean isMakeupFbUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("makeupfb://");
    }

    public static boolean isMakeupsUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("makeups://");
    }
}
