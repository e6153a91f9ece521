package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * A third-party platform was unbound from the account.
 */
public class PlatformUnbindEvent {
    private final Activity activity;
    private final String platform;

    public PlatformUnbindEvent(Activity activity, String platform) {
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
