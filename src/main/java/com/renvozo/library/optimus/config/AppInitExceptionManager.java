/*
 * Decides whether an app-initialization exception message should be reported, and keeps the
 * related report count, time, success flag and last message in preferences through
 * PreferenceHelper. shouldReport is the main entry point. It compares the trimmed message with the
 * stored last message and replaces the stored one when they differ. It also throttles identical
 * messages by the time of the last report. The count, time and reset helpers all work on slot 1 of
 * the indexed upload preferences, so the value written by setReportTime is what getReportInterval
 * later reads.
 */
package com.renvozo.library.optimus.config;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.optimus.sampler.util.Logger;
import com.renvozo.library.optimus.sampler.util.PreferenceHelper;

public class AppInitExceptionManager {

    public static void resetReportState(Context context) {
        PreferenceHelper.resetIndexedLastUploadTimestamp(context, 1);
    }

    public static void setReportCount(Context context, int count) {
        PreferenceHelper.setIndexedUploadTime(context, 1, count);
    }

    public static void setReportTime(Context context, long millis){
        PreferenceHelper.setIndexedLastUploadTimestamp(context, 1, millis);
    }

    public static void setReportFlag(Context context, boolean reportSuccess) {
        PreferenceHelper.setAppInitExceptionLastReportSuccess(context, reportSuccess);
    }

    /**
     * Returns true only when a non-empty stored message equals msg after trimming both; otherwise
     * it stores msg as the new last message, so the call has a side effect and a second call with
     * the same text returns true.
     */
    private static boolean isLastReportException(Context context, String msg) {
        boolean isLastReport = false;
        Logger.debug("AppInitExceptionDataManager", "isLastReportException");
        String lastMsg = getLastReportMsg(context);
        if (TextUtils.isEmpty(lastMsg)) {
            Logger.debug("AppInitExceptionDataManager", "lastMsg is empty");
            saveLastReport(context, msg);
        } else {
            String trim = lastMsg.trim();
            String trim1 = msg.trim();
            if (trim.equals(trim1)) {
                Logger.debug("AppInitExceptionDataManager", "lastMsg is equal");
                isLastReport = true;
            } else {
                saveLastReport(context, trim1);
            }
        }

        return isLastReport;
    }

    /**
     * An empty or null message is never reported, and a new or changed message is reported at
     * once. A repeat is reported only when more than reportInterval ms have passed since the last
     * recorded report: with last 1000, now 50000 and interval 60000, the gap of 49000 is not over
     * the interval, so the result is false.
     */
    public static boolean shouldReport(Context context, String exceptionMsg, long reportInterval) {
        boolean shouldReport = true;

        if (TextUtils.isEmpty(exceptionMsg)) {
            shouldReport = false;
        } else {
            boolean isEqualLastReport = isLastReportException(context, exceptionMsg.trim());
            Logger.debug("AppInitExceptionDataManager","isEqualLastReport:" + isEqualLastReport);
            if (isEqualLastReport) {
                long lastTime = PreferenceHelper.getAppInitExceptionLastReportTime(context);
                boolean isReportOverInterval = (System.currentTimeMillis() - lastTime) > reportInterval;
                shouldReport = isReportOverInterval;
                Logger.debug("AppInitExceptionDataManager", "isReportOverInterval:" + isReportOverInterval);
            }
        }

        // The time is stored only when reporting, so suppressed repeats do not push the throttling
        // window forward.
        if (shouldReport) {
            PreferenceHelper.setAppInitExceptionLastReportTime(context, System.currentTimeMillis());
        }

        return shouldReport;
    }

    public static long getReportInterval(Context context) {
        return PreferenceHelper.getIndexedLastUploadTimestamp(context, 1);
    }

    private static void saveLastReport(Context context, String msg) {
        PreferenceHelper.setAppInitExceptionLastReportMsg(context, msg);
    }

    public static void clearReportCount(Context context) {
        PreferenceHelper.resetIndexedUploadTime(context, 1);
    }

    public static int getReportCount(Context context) {
        return PreferenceHelper.getIndexedUploadTime(context, 1);
    }

    public static boolean hasReportFlag(Context context) {
        return PreferenceHelper.getAppInitExceptionLastReportSuccess(context);
    }
    private static String getLastReportMsg(Context context) {
        return PreferenceHelper.getAppInitExceptionLastReportMsg(context);
    }


}
