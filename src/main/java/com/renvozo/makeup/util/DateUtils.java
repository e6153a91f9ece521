/*
 * Turns server timestamps of the form "yyyy-MM-dd HH:mm:ss" into display strings and tests whether
 * one falls on the current day. Every string-taking method goes through parseDateTime, whose null
 * result on bad input becomes "" or false; formatters are built per call with the default locale
 * and time zone.
 */
package com.renvozo.makeup.util;

import com.renvozo.library.util.Debug.Debug;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    private final static String TAG = DateUtils.class.getName();

    public static String formatTime(String dateTimeStr) {
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        String date;
        Date parse = parseDateTime(dateTimeStr);
        if (parse != null) {
            date = time.format(parse);
        } else {
            date = "";
        }
        return date;
    }

    public static String formatDate(Date date) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        return day.format(date);
    }

    public static String formatDateTimeMinute(String dateTimeStr) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date;
        Date parse = parseDateTime(dateTimeStr);
        if (parse != null) {
            date = time.format(parse);
        } else {
            date = "";
        }
        return date;
    }

    /**
     * Null or unparsable input is caught and gives null; parsing stops after the seconds field, so
     * trailing text such as milliseconds is still accepted.
     */
    public static Date parseDateTime(String dateTime) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parse = null;
        try {
            parse = time.parse(dateTime);
        } catch (Exception e) {
            Debug.b(e);
        }
        return parse;
    }

    /**
     * Compares calendar-day strings, so only the date part matters: 00:01 and 23:59 of the current
     * day both give true.
     */
    public static boolean isToday(String timeStr) {
        boolean isToday = false;
        try {
            Date date = parseDateTime(timeStr);
            if (date != null) {
                String date1 = formatDate(date);
                String date2 = formatDate(new Date());
                if (date1.equals(date2)) {
                    Debug.f(TAG, ">>>time=" + timeStr + "  isToday");
                    isToday = true;
                }
            }
        } catch (Exception e) {
            Debug.b(e);
        }
        return isToday;
    }
}
