package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * The web page connected an account of the given platform to the logged-in user.
 */
public class AccountSdkLoginConnectEvent {
    private final Activity activity;
    private final String platform;

    public AccountSdkLoginConnectEvent(Activity activity, String platform) {
        this.activity = activity;
        this.platform = platform;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPlatform() {
        return platform;
    }
}
