/*
 * Handles the start-login command by posting an ActivityEvent to the default EventBus; the event
 * carries the calling activity, which may be null.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.ActivityEvent;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsFunStartLogin extends AccountSdkJsFunBase {

    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView webView) {
        EventBus.getDefault().post(new ActivityEvent(activity));
        // The command is reported as handled in every case.
        return true;
    }

    @Override
    public void complete(Uri uri) {
    }
}
