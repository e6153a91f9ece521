/*
 * Formats epoch milliseconds as a fourteen-digit local time string in yyyyMMddHHmmss order.
 */
package com.renvozo.makeup.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampFormatter {
    public static String formatTimestamp(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date(time));
    }
}
