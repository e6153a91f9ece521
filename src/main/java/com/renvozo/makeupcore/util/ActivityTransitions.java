/*
 * Wraps Activity.overridePendingTransition with fixed pairs of enter and exit animations from the
 * app's resources; like that call, each must run right after startActivity or finish to take
 * effect.
 */
package com.renvozo.makeupcore.util;

import android.app.Activity;

import com.renvozo.makeupcore.R;

public class ActivityTransitions {

    public static void disableTransition(Activity activity) {
        // A resource id of 0 means no animation for that side.
        activity.overridePendingTransition(0, 0);
    }

    public static void slideOutBottom(Activity activity) {
        // The first argument animates the incoming screen and the second the outgoing one.
        activity.overridePendingTransition(R.anim.fade_none_300, R.anim.slide_bottom_out);
    }

    public static void slideInBottom(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.fade_none_300);
    }

    public static void fadeIn(Activity activity) {
        activity.overridePendingTransition(R.anim.fade_in_300, R.anim.fade_none_300);
    }

    public static void fadeOut(Activity activity) {
        activity.overridePendingTransition(R.anim.fade_none_300, R.anim.fade_out_300);
    }

    public static void crossFade(Activity activity){
        activity.overridePendingTransition(R.anim.fade_in_300, R.anim.fade_out_300);
    }

    public static void slideOutRight(Activity activity){
        activity.overridePendingTransition(R.anim.fade_in_300, R.anim.slide_right_out);
    }
}
