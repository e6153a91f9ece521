package com.renvozo.makeup.push.business.processor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.home.activity.MakeupMainActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * makeup://webview?url=..: opens the page in the app's web view.
 */
public class WebViewProcessor extends SchemeProcessor {

    @Override
    public boolean process(Uri uri, Activity activity) {
        String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent web = MakeupCommonWebViewActivity.createIntentForUrl(activity, url);
        if (isFromOuterPush(activity)) {
            EventBus.getDefault().post(new ClassSet());
            activity.startActivities(new Intent[]{MakeupMainActivity.createIntent(activity, null), web});
        } else {
            activity.startActivity(web);
        }
        return true;
    }
}
