/*
 * Decides when an age check is due and whether a birthday makes the user at least 13 on a given
 * date. isAgeCheckDue compares the device clock with the time AgeValidatePrefs stored. isOldEnough
 * uses whatever date the caller supplies.
 */
package com.renvozo.makeup.setting.account.countrycode;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.Debug.Debug;

import java.util.Calendar;
import java.util.Date;

public class AgeValidator {


    /**
     * Counts whole days since the last check, rounded down, and reports the check due at 20 or
     * more. With no saved time the last value is 0, so the full epoch time counts and the check is
     * due.
     */
    public static boolean isAgeCheckDue() {
        long cur = new Date().getTime();
        long last = AgeValidatePrefs.getLastCheckTime();
        int time_distance = 20;
        int day = (int) ((cur - last) / 1000 / 60 / 60 / 24);
        Debug.debug("AgeValidateHelper", "needAlertDialog:day=" + day + " time_distance=" + time_distance);
        return day >= time_distance;
    }

    /**
     * Age is the year difference, minus one if cur's month and day come before the birth month and
     * day. Empty or unparsable birthdays, and future dates, return true.
     */
    public static boolean isOldEnough(String birthday,Date cur) {
        if (!TextUtils.isEmpty(birthday)) {
            try {
                // Turns "yyyy-MM-dd" dashes into slashes so the string fits Date's string parsing.
                Date birthDate = new Date(birthday.replaceAll("-", "/"));
                Calendar a = Calendar.getInstance();
                Calendar b = Calendar.getInstance();

                int age = 0;
                if (birthday != null) {
                    b.setTime(cur);
                    a.setTime(birthDate);
                    if (a.after(b)) {
                        throw new IllegalArgumentException("Can't be born in the future");
                    }
                    // For example, with a year difference of 13 and a birth month/day of 3/10, a
                    // cur of 3/9 lowers age to 12, which fails the test below; a cur of 3/10 keeps
                    // 13 and passes.
                    age = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
                    if (b.get(Calendar.MONTH) < a.get(Calendar.MONTH)
                            || (b.get(Calendar.MONTH) == a.get(Calendar.MONTH)
                            && b.get(Calendar.DAY_OF_MONTH) < a.get(Calendar.DAY_OF_MONTH))) {
                        age -= 1;
                    }
                }
                return age >= 13;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return true;
    }
}
