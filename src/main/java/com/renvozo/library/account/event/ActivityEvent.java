package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * The user skipped the safety check: the login goes on from this activity.
 */
public class ActivityEvent {
    private final Activity activity;

    public ActivityEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
