/*
 * Decides whether an activity can still be used: it must be non-null and not finishing, and on API
 * 17 and above it must also not be destroyed.
 */
package com.renvozo.library.optimus.sampler.util;

import android.app.Activity;
import android.os.Build;

/**
 * 与Activity有关的工具类
 *
 */
public class ActivityUtil {

    /**
     * Activity的存活状态
     *
     * @param activity 需要判断的Activity
     * @return 返回true表示存活
     */
    public static boolean isActivityAlive(final Activity activity) {
        // Below API 17 isDestroyed is skipped, so only the finishing check applies there.
        return (activity != null
                && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !callIsDestroyed(activity)));
    }

    /**
     * Since Build.VERSION_CODES.JELLY_BEAN_MR1
     */
    private static boolean callIsDestroyed(final Activity activity) {
        try {
            return activity.isDestroyed();
        } catch (NoSuchMethodError e) {
            // When the runtime lacks isDestroyed, the error is logged and false is returned, so
            // the activity counts as alive.
            Logger.debug("MainThreadSecurityUtil", "bugfix umeng 三星SM-w2014 4.3 系统 NoSuchMethodError 崩溃");
        }

        return false;
    }
}
