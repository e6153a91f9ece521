/*
 * Keeps the time of the last age check, in epoch milliseconds, in its own preferences file.
 * AgeValidator reads it to decide when to check again. A value of 0 means no check was saved, and
 * clearPrefs wipes the file.
 */
package com.renvozo.makeup.setting.account.countrycode;

import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.makeup.app.MakeupApplication;

import java.util.Date;

public class AgeValidatePrefs {
    private static final String fileName = "AgeValidateSP";
    private static final String LAST_TIME_KEY = "LAST_TIME_KEY";

    public static void saveLastCheckTime() {
        PreferenceUtils.putLong(fileName, LAST_TIME_KEY, new Date().getTime());
    }

    public static long getLastCheckTime() {
        return PreferenceUtils.getLong(fileName, LAST_TIME_KEY, 0L);
    }

    public static void clearPrefs() {
        PreferenceUtils.clear(MakeupApplication.getCurrentApplication(), fileName);
    }
}
