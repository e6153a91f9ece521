/*
 * Empties the two preference tables named here. The tables MaterialStatistics writes, such as
 * TABLE_BANNER, are left as they are.
 */
package com.renvozo.makeup.common.statistics;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.prefs.PreferenceUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class StatisticsCleaner {
    private static final String TAG = StatisticsCleaner.class.getSimpleName();
    private static final AtomicBoolean initialized = new AtomicBoolean();

    public static void clearAll() {
        Debug.debug(TAG, "clearStatisticData");
        PreferenceUtils.clear("TABLE_MIJI_BANNER");
        PreferenceUtils.clear("TABLE_MIJI");
    }
}
