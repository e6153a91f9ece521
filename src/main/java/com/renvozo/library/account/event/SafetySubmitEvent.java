package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * The safety check of the given type was submitted.
 */
public class SafetySubmitEvent {
    private final Activity activity;
    private final String type;

    public SafetySubmitEvent(Activity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getType() {
        return type;
    }
}
