package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.activity.AccountSdkWebViewTransActivity;
import com.renvozo.library.account.event.TransFinishEvent;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsFunCloseTransActivity extends AccountSdkJsFunBase {
    @Override
    public void prepare(Uri uri) {

    }

    @Override
    public boolean handle(Uri uri, final Activity activity, CommonWebView webView) {

        // Any other activity, or a null one, is left alone, but the call still returns true.
        // closeActivity() runs before TransFinishEvent is handed to EventBus.getDefault().post.
        if (activity != null && activity instanceof AccountSdkWebViewTransActivity) {
            ((AccountSdkWebViewTransActivity) activity).closeActivity();
            EventBus.getDefault().post(new TransFinishEvent());
        }

        return true;
    }

    @Override
    public void complete(Uri uri) {
    }
}
