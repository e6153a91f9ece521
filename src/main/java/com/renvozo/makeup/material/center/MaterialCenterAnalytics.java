/*
 * Groups static helpers, each of which builds a fresh string map of parameters and sends it to
 * AnalyticsAgent as an ACTION event under a fixed event name. Numeric ids and types are logged as
 * their decimal text. Nesting only groups the helpers by kind; none of them keeps any state.
 */
package com.renvozo.makeup.material.center;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventType;

import java.util.HashMap;

/**
 * 素材中心的统计
 */

public interface MaterialCenterAnalytics {

    interface DownloadAnalytics {
        class MakeupDetailsAnalytics {
            /** 统计妆容详情页进入数据 */
            public static void logDetailsView(int postType, long postId) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("妆容包", "" + postId);
                // An entry value of -1 is logged as a fixed label for arrivals from outside the
                // app; any other value is logged as its number, so 3 becomes "3".
                params.put("入口", postType == -1 ? "外部跳转" : "" + postType);
                AnalyticsAgent.logEvent("goodies_makeupdetails", EventType.ACTION, params);
            }
        }

        class InsideDownloadAnalytics {
            public static void logDownloadEntry(int entryType, long postId) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("妆容包下载", "" + postId);
                params.put("入口", entryType == -1 ? "外部跳转" : "" + entryType);
                // Both download helpers go through sendEvent, so they share one event name and
                // differ only in their parameter keys.
                sendEvent(params);
            }

            public static void logDownloadByName(String name) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("妆容下载", name);
                sendEvent(params);
            }

            private static void sendEvent(HashMap<String, String> paras) {
                AnalyticsAgent.logEvent("goodies_insidedownload", EventType.ACTION, paras);
            }
        }
    }

    class TabChooseAnalytics {
        /** 统计tab使用情况 */
        public static void logTabChoose(int tabIndex) {
            HashMap<String, String> params = new HashMap<String, String>();
            // Callers pass a tab id, so choosing STAR logs "4" whether or not BRAND is shown.
            params.put("tab", "" + tabIndex);
            AnalyticsAgent.logEvent("goodies_tabchoose", EventType.ACTION, params);
        }
    }

    class OutsideDownloadAnalytics {
        public static void logOutsideDownload(int postType, long postId) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("类型", "" + postType);
            params.put("妆容包", "" + postId);
            AnalyticsAgent.logEvent("goodies_outsidedownload", EventType.ACTION, params);
        }
    }

    class CompareAnalytics{
        /**
         * 美妆下载使用的素材对比点击事件
         *
         * @param enterType 入口
         */
        public static void logCompare(String enterType) {
            HashMap<String, String> params = new HashMap<String, String>();
            // Because of the string concatenation, a null enterType is logged as the text "null".
            params.put("入口", "" + enterType);
            AnalyticsAgent.logEvent("makeupdownload_compare", EventType.ACTION, params);
        }
    }

    class UseNowAnalytics {

        public static void logUseNow(String makeupId) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("妆容", makeupId);
            AnalyticsAgent.logEvent("goodies_usenow", EventType.ACTION, params);
        }
    }
}
