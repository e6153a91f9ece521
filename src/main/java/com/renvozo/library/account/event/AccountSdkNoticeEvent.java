package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * A notice from the account page: its code and data.
 */
public class AccountSdkNoticeEvent {
    private final Activity activity;
    private final String code;
    private final String data;

    public AccountSdkNoticeEvent(Activity activity, String code, String data) {
        this.activity = activity;
        this.code = code;
        this.data = data;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
