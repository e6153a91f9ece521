/*
 * Turns H5 click URIs with the "mtcommand" scheme into click report entries. The event id and type
 * are read from query parameters, a JSON "attributes" parameter is parsed into a string map, and
 * the resulting ClickEntity goes to ReportCollector. Any other scheme, or a null context or URI,
 * is ignored.
 */
package com.renvozo.business.ads.meitu.util;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.HashMap;

/**
 * H5点击事件 Uri解析
 */

public final class H5ClickUriParser {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 处理H5点击事件Uri
     *
     * @param context
     * @param pageId  当前页面id，用于报点
     * @param url     H5点击事件Uri
     */
    public static void parseClickUri(Context context, String pageId, Uri url) {
        if (context == null || url == null) {
            return;
        }
        String scheme = url.getScheme();
        if (DEBUG)
            LogUtils.d("MtbH5UrlParseLogUtil", "parseH5ClickUri schema : " + scheme);
        if (!"mtcommand".equals(scheme)) {
            if (DEBUG)
                LogUtils.d("MtbH5UrlParseLogUtil", "parseH5ClickUri not meitu h5 url");
            return;
        }

        // Missing query parameters come back as null and are stored in the entity as null.
        String eventId = url.getQueryParameter("eventId");
        String eventType = url.getQueryParameter("eventType");
        String attributes = url.getQueryParameter("attributes");

        if (DEBUG) {
            LogUtils.d("MtbH5UrlParseLogUtil", "parseH5ClickUri eventId=" + eventId + ",eventType=" + eventType + ",attributes : " + attributes);
        }
        Gson gson = new Gson();
        // Gson returns null for a null attributes string, so event_params is then null. Malformed
        // JSON throws from here and nothing is reported.
        HashMap<String, String> map = gson.fromJson(attributes, new TypeToken<HashMap<String, String>>() {
        }.getType());
        ClickEntity clickEntity = new ClickEntity();
        clickEntity.page_type = "3";
        clickEntity.page_id = pageId;
        clickEntity.ad_network_id = null;
        clickEntity.event_id = eventId;
        clickEntity.event_type = eventType;
        clickEntity.event_params = map;
        ReportCollector.collectClick(clickEntity);
    }
}
