/*
 * Logs a tutorial entry event, then opens the tips page for the url query parameter. It returns
 * false and starts nothing when url is missing or empty. On an outer push it posts ClassSet and
 * places home beneath the tips page.
 */
package com.renvozo.makeup.push.business.processor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.common.statistics.EventLogger;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.miji.activity.MakeupMijiActivity;
import org.greenrobot.eventbus.EventBus;

public class MijiProcessor extends SchemeProcessor {

    private static final String LOG_TAG = "Debug_" + MijiProcessor.class.getSimpleName();

    @Override
    public boolean process(Uri uri, Activity activity) {
        boolean success = false;
        EventLogger.logTutorialEnter("第三方跳转");
        String url = uri.getQueryParameter("url");
        Debug.c(LOG_TAG, "url=" + url);
        // Built every time, but started only in the outer-push branch.
        Intent home = MakeupMainActivity.createIntent(activity, null);
        Intent tips = null;
        if (!TextUtils.isEmpty(url)) {
            // The two other arguments are passed as empty strings.
            tips = MakeupMijiActivity.createIntent(activity, url, "", "");
        }
        // tips is non-null exactly when url is non-empty, and this decides the return value.
        if (tips != null) {
            if (isFromOuterPush(activity)) {
                EventBus.getDefault().post(new ClassSet());
                activity.startActivities(new Intent[]{home, tips});
            } else {
                activity.startActivity(tips);
            }
            success = true;
        }
        return success;
    }
}
