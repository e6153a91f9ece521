/*
 * Formats date strings for display. An update time in "yyyy-MM-dd HH:mm" form is shortened
 * depending on whether it falls today, and the current time can be rendered in any pattern the
 * caller gives.
 */
package com.renvozo.makeup.util;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.makeup.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtils {
    /**
     * 格式化更新时间
     */
    public static String formatUpdateTime(Context context, String time) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        String str = "";
        // A null or empty time skips all parsing and returns "".
        if (time != null && !"".equals(time)) {
            Calendar curCalendar = Calendar.getInstance();
            // dBtime becomes the start of today: today's year, month and day with hour, minute and
            // second set to zero.
            Calendar dBtime = Calendar.getInstance();
            dBtime.set(Calendar.YEAR, curCalendar.get(Calendar.YEAR));
            dBtime.set(Calendar.MONTH, curCalendar.get(Calendar.MONTH));
            dBtime.set(Calendar.DAY_OF_MONTH,
                    curCalendar.get(Calendar.DAY_OF_MONTH));
            dBtime.set(Calendar.HOUR_OF_DAY, 0);
            dBtime.set(Calendar.MINUTE, 0);
            dBtime.set(Calendar.SECOND, 0);
            try {
                Date date;
                date = sdf.parse(time);
                curCalendar.setTime(date);
                // A time after today's start shows the update-time prefix plus the part after the
                // space, just "HH:mm". An earlier time drops the year and keeps "MM-dd HH:mm". An
                // unparsable time is returned unchanged.
                if (curCalendar.after(dBtime)) {
                    str = context.getResources().getString(R.string.miji_update_time)
                            + time.split(" ")[1];
                } else {
                    str = time.substring(time.indexOf("-") + 1, time.length());
                }
            } catch (ParseException e) {
                ThrowableExtension.printStackTrace(e);
                str = time;
            }
        }
        return str;
    }

    public static String formatCurrentTime(String format) {
        return new SimpleDateFormat(format)
                .format(new Date(System.currentTimeMillis()));
    }
}
