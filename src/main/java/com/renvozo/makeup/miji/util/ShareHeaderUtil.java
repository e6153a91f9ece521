package com.renvozo.makeup.miji.util;

import android.text.TextUtils;

import com.renvozo.makeup.api.AppVersionParams;

import java.util.HashMap;

/**
 * Request headers of the in-app web pages: the app version, and the page's source when known.
 */
public class ShareHeaderUtil {

    public static HashMap<String, String> buildHeaders(String from) {
        HashMap<String, String> headers = new HashMap<>();
        new AppVersionParams(headers).addAppVersion();
        if (!TextUtils.isEmpty(from)) {
            headers.put("from", from);
        }
        return headers;
    }
}
