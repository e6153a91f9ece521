package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * A login (with the given platform, if any) failed with a code and message.
 */
public class LoginFailedEvent {
    private final Activity activity;
    private final String platform;
    private final int code;
    private final String message;

    public LoginFailedEvent(Activity activity, String platform, int code, String message) {
        this.activity = activity;
        this.platform = platform;
        this.code = code;
        this.message = message;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPlatform() {
        return platform;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
