/*
 * Static helpers around the analytics dispatcher singleton: mapping a request's data type to a
 * sale-type string, starting the dispatcher's schedule, and passing event details into its init
 * call.
 */
package com.renvozo.business.ads.core.data.report;

import android.content.Context;

import com.renvozo.business.ads.analytics.AnalyticsDispatcher;
import com.renvozo.business.ads.core.AbsRequest;

public final class ReportHelper {

    /**
     * 返回销售类型名字
     * @return "realtime" 或 "cache"，其他情况返回 null
     */
    public static String getSaleTypeName(AbsRequest request) {
        // Stays null for a null request or for any data type other than 1 or 2, so type 3 returns
        // null.
        String uploadSaleType = null;
        if (request != null) {
            if (1 == request.getDataType()) {
                uploadSaleType = "realtime";
            } else if (2 == request.getDataType()) {
                uploadSaleType = "cache";
            }
        }
        return uploadSaleType;
    }

    public static void flush() {
        // Calls startSchedule on the dispatcher, not the dispatcher flush that
        // ReportCollector.addCommonInfo uses.
        AnalyticsDispatcher.getInstance().startSchedule();
    }

    /**
     * 将数据交给上报分发器
     */
    public static void logEvent(Context context, String action, String eventId,
                                    String category, String label, String source, String extra, boolean isRegionUpload) {
        // All eight arguments go unchanged to the dispatcher's init.
        AnalyticsDispatcher.getInstance().init(context, action, eventId, category, label, source, extra, isRegionUpload);
    }
}
