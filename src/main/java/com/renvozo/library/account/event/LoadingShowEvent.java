package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted by the account pages for the app's account screen (LoadingShow).
 */
public class LoadingShowEvent {
    public final Activity activity;

    public LoadingShowEvent(Activity activity) {
        this.activity = activity;
    }
}
