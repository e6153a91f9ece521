package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted by the account pages for the app's account screen (Close).
 */
public class CloseEvent {
    public final Activity activity;

    public CloseEvent(Activity activity) {
        this.activity = activity;
    }
}
