package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted by the account pages for the app's account screen (ProgressShow).
 */
public class ProgressShowEvent {
    public final Activity activity;

    public ProgressShowEvent(Activity activity) {
        this.activity = activity;
    }
}
