/*
 * Returns a fresh yyyy-MM-dd HH:mm:ss formatter in Locale.US on each call, since SimpleDateFormat
 * instances are not thread-safe to share.
 */
package com.renvozo.library.optimus.sampler.util;

import android.support.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatUtil {

    @NonNull
    public static DateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }
}
