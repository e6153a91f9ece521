/*
 * Recognizes command URLs that toggle sharing and reads their switch value: the host must be
 * setShareSwitch, and the value query parameter must be exactly 1 for on.
 */
package com.renvozo.makeup.common.webview;

import android.net.Uri;

import com.renvozo.makeup.common.protocol.UrlChecker;

public class WebViewUrlUtils {
    private static String getQueryValue(Uri uri, String queryName) {
        if (uri == null) {
            return null;
        }
        return uri.getQueryParameter(queryName);
    }

    public static boolean isShareSwitchUrl(Uri uri) {
        return UrlChecker.isMtCommandUrl(uri.toString())
                && "setShareSwitch".equals(uri.getHost());
    }

    /**
     * Any other value, a missing parameter or a null uri reads as off.
     */
    public static boolean isShareSwitchOn(Uri uri) {
        String value = getQueryValue(uri, "value");
        return "1".equals(value);
    }
}
