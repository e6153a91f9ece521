package com.renvozo.business.ads.analytics.avro;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.business.ads.analytics.AnalyticsDispatcher;
import com.renvozo.business.ads.analytics.common.AnalyticsLog;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.common.PreferenceHelper;
import com.renvozo.business.ads.analytics.common.ReportThread;

/**
 * Schedules the periodic report: once started, a flush of every reporter runs on the report
 * thread one batch interval after each scheduling, and each local report submitted schedules the
 * next one.
 */
public final class ReportScheduler {
    private static final String TAG = "ReportScheduler";
    /**
     * The preference (in PreferenceHelper's file) holding the cloud config as JSON.
     */
    static final String CLOUD_CONFIG_KEY = "mtb_analytics_cloud_config";

    private static boolean started = false;
    private static boolean pending = false;

    private static final Runnable FLUSH = new Runnable() {
        @Override
        public void run() {
            synchronized (ReportScheduler.class) {
                pending = false;
            }
            AnalyticsDispatcher.getInstance().flush();
        }
    };

    private ReportScheduler() {
    }

    public static synchronized void start(Context context) {
        started = true;
        schedule(context);
    }

    /**
     * Posts the next flush, unless one is already waiting or the schedule has not started.
     */
    public static synchronized void schedule(Context context) {
        if (!started || pending) {
            return;
        }
        pending = ReportThread.getInstance().postDelayed(FLUSH, MtbAnalyticConstants.BATCH_INTERVAL_MILLIS);
        AnalyticsLog.info(TAG, "schedule next report, posted = " + pending);
    }

    /**
     * The cloud config kept in the preferences, or null when there is none.
     *
     * @throws com.google.gson.JsonSyntaxException when the stored config is not valid JSON
     */
    public static CloudEntity getCloudEntity(Context context) {
        String json = PreferenceHelper.getString(context, CLOUD_CONFIG_KEY, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, CloudEntity.class);
    }
}
