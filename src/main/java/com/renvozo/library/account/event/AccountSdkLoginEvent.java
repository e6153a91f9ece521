package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * The web page logged the user in (on the given platform).
 */
public class AccountSdkLoginEvent {
    private final Activity activity;
    private final String platform;

    public AccountSdkLoginEvent(Activity activity, String platform) {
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
