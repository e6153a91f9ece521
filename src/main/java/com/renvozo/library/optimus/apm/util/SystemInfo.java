package com.renvozo.library.optimus.apm.util;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The default locale's language and the default time zone's id.
 */
public final class SystemInfo {

    private SystemInfo() {
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }
}
