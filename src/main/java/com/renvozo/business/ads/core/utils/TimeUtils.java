package com.renvozo.business.ads.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类。getCurrentTime() and now() are in seconds: they are compared with the server's
 * cache_expires and with the settings' intervals (alive time 7200, hot start 300).
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * @return the date of today, "yyyy-MM-dd"
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * @return the current time in seconds
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * @return the current time in seconds
     */
    public static long now() {
        return getCurrentTime();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * @return the request time stamp, in seconds
     */
    public static long getTimestamp() {
        return getCurrentTime();
    }
}
