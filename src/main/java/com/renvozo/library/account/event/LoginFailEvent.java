package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * The account login failed with a code and message.
 */
public class LoginFailEvent {
    public final Activity activity;
    public final int code;
    public final String message;

    public LoginFailEvent(Activity activity, int code, String message) {
        this.activity = activity;
        this.code = code;
        this.message = message;
    }
}
