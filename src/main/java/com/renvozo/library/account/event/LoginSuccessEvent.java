package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * The account was logged in, from this activity.
 */
public class LoginSuccessEvent {
    public final Activity activity;

    public LoginSuccessEvent(Activity activity) {
        this.activity = activity;
    }
}
