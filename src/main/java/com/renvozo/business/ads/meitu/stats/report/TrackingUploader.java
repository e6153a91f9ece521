/*
 * Sends a third-party tracking URL as an HTTP GET through the shared HttpClient, with no response
 * callback. A User-Agent header is added only when an agent string is given. uploadTracking drops
 * null or empty URLs before handing off to the private sender.
 */
package com.renvozo.business.ads.meitu.stats.report;

import android.text.TextUtils;

import com.renvozo.network.http.HttpClient;
import com.renvozo.network.http.HttpRequest;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方监测，监测链接的上报
 *
 */
public final class TrackingUploader {
    private static final boolean DEBUG = LogUtils.isEnabled;

    public static void uploadTracking(final String url, String userAgent) {
        if (DEBUG) {
            LogUtils.logInfo("MtbUploadTrack", "upload3Log");
        }
        // Null and empty URLs stop here, so the sender below never receives them.
        if (TextUtils.isEmpty(url)) {
            if (DEBUG) {
                LogUtils.logWarning("MtbUploadTrack", "upload3Log url is null.");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo("MtbUploadTrack", "upload3Log url : " + url);
        }
        uploadTrackingUrl(url, userAgent);
    }

    /**
     * 开始上报第三方监测数据
     */
    private static void uploadTrackingUrl(String url, String userAgent) {
        if (DEBUG) {
            LogUtils.logInfo("MtbUploadTrack", "uploadTrackingUrl url=" + url);
        }
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(userAgent)) {
                // A null or empty agent sends the request with no extra headers.
                HttpClient.getInstance()
                        .send(new HttpRequest("GET", url), null);
            } else {
                Map<String, String> headerMap = new HashMap<>();
                // The agent is sent in the standard "User-Agent" header.
                headerMap.put("User-Agent", userAgent);
                // The response is not handled, since the callback argument is null.
                HttpClient.getInstance()
                        .send(new HttpRequest("GET", url, headerMap), null);
            }
        }
    }
}
