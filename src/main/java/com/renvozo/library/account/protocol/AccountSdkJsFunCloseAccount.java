/*
 * Handles the close-account command: it ends the local session, announces a LoginExitEvent and
 * finishes the hosting activity.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.LoginExitEvent;
import com.renvozo.library.account.util.AccountSdkSessionUtil;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsFunCloseAccount extends AccountSdkJsFunBase {
    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public boolean handle(Uri uri, final Activity activity, CommonWebView webView) {
        // Without an activity, nothing is cleared or posted, and false reports the command as not
        // handled.
        if (activity == null) {
            return false;
        }

        AccountSdkSessionUtil.clearSession();
        EventBus.getDefault().post(new LoginExitEvent());

        activity.finish();

        return true;
    }

    @Override
    public void complete(Uri uri) {
    }
}
