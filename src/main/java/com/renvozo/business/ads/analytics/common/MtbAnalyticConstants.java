/*
 * Process-wide static settings for the analytics code: app, user and device identifiers, the
 * channel and the SDK version string. It also holds fixed timing constants, an error-code mapping
 * and the list of ad action names. Values are plain static fields, set through the setters and
 * read back by helpers such as DeviceInfo, and identifiers that were never set read as null.
 */
package com.renvozo.business.ads.analytics.common;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

@Deprecated
public class MtbAnalyticConstants {
    private static String appId;
    private static String userId;
    private static String deviceId;
    /**
     * Holds a fixed default text until setChannel replaces it; setChannel also accepts null.
     */
    private static String channel = "default channel";
    private static String version = "3.3.1";

    /**
     * Ninety days, as three 30-day months: 2,592,000,000 ms × 3 = 7,776,000,000 ms, which is too
     * large for an int.
     */
    public static final long RETENTION_MILLIS = TimeUnit.DAYS.toMillis(30) * 3; // 3 months
    public static final long REPORT_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(12);
    public static final long BATCH_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(90); // 1.5 minutes
    public static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10); // 10 seconds
    public static final String UNSET_VALUE = null;

    public static class ErrorCodes {
        /**
         * Checks run in order and the first match wins, so a subclass of one of these exceptions
         * maps to that code; anything else, including null, gives -1000.
         */
        public static int toErrorCode(Throwable throwable) {
            if (throwable instanceof UnknownHostException) {
                return -300;
            }
            if (throwable instanceof SocketTimeoutException) {
                return -1001;
            }
            if (throwable instanceof JsonSyntaxException) {
                return -200;
            }
            return -1000;
        }
    }

    /**
     * Each constant carries a string returned by getAdActionName, which can differ from the
     * constant name in case and underscores, as DAMAGEIDEA gives damage_idea.
     */
    public enum MtbReportAdActionEnum {
        DSP("dsp"),
        LOAD1("load1"),
        LOADS2S("loads2s"),
        LOAD2("load2"),
        SETTING("setting"),
        PRELOAD("preload"),
        LOAD1ASK("load1Ask"),
        LOADTHIRD("loadthird"),
        LOADMATERIAL("loadmaterial"),
        DAMAGEIDEA("damage_idea"),
        LOAD1PREFETCH("load1Prefetch"),
        LOAD1PREFETCHANDASK("load1PrefetchAndAsk");

        private String mAdAction;

        MtbReportAdActionEnum(String adActionName) {
            mAdAction = adActionName;
        }

        public String getAdActionName() {
            return mAdAction;
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        MtbAnalyticConstants.appId = appId;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        MtbAnalyticConstants.userId = userId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        MtbAnalyticConstants.deviceId = deviceId;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        MtbAnalyticConstants.channel = channel;
    }

    public static String getVersion() {
        return version;
    }

    /**
     * Null or empty input keeps the current version, which starts as 3.3.1; the other setters
     * store whatever they are given.
     */
    public static void setVersion(String versionName) {
        if (!TextUtils.isEmpty(versionName)) {
            MtbAnalyticConstants.version = versionName;
        }
    }
}
