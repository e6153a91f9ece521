/*
 * Stateless wrappers that turn app actions into AnalyticsAgent events. Each method either logs a
 * bare event id or builds a small string map of parameters under fixed labels and logs it with a
 * fixed event id.
 */
package com.renvozo.makeup.common.statistics;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventLogger {
    /**
     * Used as map values for boolean parameters, as in logMakeupDelete.
     */
    public static final String YES = "是";
    public static final String NO = "否";

    public static void logFinetuneClick() {
        // The only method here that logs an EventType instead of a parameter map.
        AnalyticsAgent.logEvent("universal_finetune_click", EventType.ACTION);
    }

    public static void logGoodiesEnter(String lanchFrom) {
        Map<String, String> map = new HashMap<>();
        // The entry point is stored under the same fixed key used by logTutorialEnter and
        // logMakeupManage.
        map.put("入口", lanchFrom);
        AnalyticsAgent.logEvent("universal_goodies_enter", map);
    }

    public static void logMakeupDownload(String makeupName, String enter) {
        Map<String, String> map = new HashMap<>();
        // Here the key is the makeup name itself and the value is the entry point, so each makeup
        // appears as its own key.
        map.put(makeupName, enter);
        AnalyticsAgent.logEvent("universal_makeup_download", map);
    }

    public static void logMakeupDelete(String makeupName, boolean isFav) {
        Map<String, String> map = new HashMap<>();
        map.put("删除妆容", makeupName);
        map.put("是否为我最爱", isFav ? YES : NO);
        AnalyticsAgent.logEvent("universal_manage_delete", map);
    }

    /**
     * The list must not be null. Five fixed positions are checked: 4, 5, 3, 2 and 8. Each category
     * is logged as "关" when its position is in the list and as "开" otherwise. Example: for [2, 4],
     * 嘴唇 and 眉毛 get "关", while 眼部, 脸颊 and 装饰 get "开". Other numbers in the list have no effect.
     */
    public static void logFinetuneConfirm(ArrayList<Integer> ftPositionList) {
        Map<String, String> map = new HashMap<>();
        // contains compares with equals, so any Integer of value 4 matches, not only a cached
        // instance.
        if (ftPositionList.contains(Integer.valueOf(4))) {
            map.put("眉毛", "关");
        } else {
            map.put("眉毛", "开");
        }
        if (ftPositionList.contains(Integer.valueOf(5))) {
            map.put("眼部", "关");
        } else {
            map.put("眼部", "开");
        }
        if (ftPositionList.contains(Integer.valueOf(3))) {
            map.put("脸颊", "关");
        } else {
            map.put("脸颊", "开");
        }
        if (ftPositionList.contains(Integer.valueOf(2))) {
            map.put("嘴唇", "关");
        } else {
            map.put("嘴唇", "开");
        }
        if (ftPositionList.contains(Integer.valueOf(8))) {
            map.put("装饰", "关");
        } else {
            map.put("装饰", "开");
        }
        AnalyticsAgent.logEvent("universal_finetune_confirm", map);
    }

    public static void logTutorialEnter(String lanchFrom) {
        Map<String, String> map = new HashMap<>();
        map.put("入口", lanchFrom);
        AnalyticsAgent.logEvent("universal_tutorials_enter", map);
    }

    public static void logMakeupManage(String lanchFrom) {
        Map<String, String> map = new HashMap<>();
        map.put("入口", lanchFrom);
        AnalyticsAgent.logEvent("universal_makeupmanage", map);
    }

    public static void logFavoriteConfirm(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("最爱妆容", type);
        AnalyticsAgent.logEvent("universal_favorite_confirm", map);
    }

    public static void logFavoriteDiscard(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("取消妆容", type);
        AnalyticsAgent.logEvent("universal_favorite_discard", map);
    }

    public static void logOneKeyDownload(String onekeyType) {
        Map<String, String> map = new HashMap<>();
        map.put("下载分类", onekeyType);
        AnalyticsAgent.logEvent("universal_onekeydownload", map);
    }

    /**
     * Banner show and click use two different event ids and keys, with the banner name as the
     * value.
     */
    public static void logBannerShow(String bannerName) {
        Map<String, String> map = new HashMap<>();
        map.put("Banner展示量", bannerName);
        AnalyticsAgent.logEvent("ad_share_bottom_show", map);
    }

    public static void logBannerClick(String bannerName) {
        Map<String, String> map = new HashMap<>();
        map.put("Banner点击量", bannerName);
        AnalyticsAgent.logEvent("ad_share_bottom_click", map);
    }
}
