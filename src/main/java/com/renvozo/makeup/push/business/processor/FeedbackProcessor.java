/*
 * Clears the new-feedback preference and opens the feedback screen, passing productId as a Long
 * extra when it parses. It always returns true.
 */
package com.renvozo.makeup.push.business.processor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.setting.feedback.FeedbackActivity;
import org.greenrobot.eventbus.EventBus;

public class FeedbackProcessor extends SchemeProcessor{

    @Override
    public boolean process(Uri uri, Activity activity) {
        MakeupPreferences.setNewFeedbackUpdate(false);
        String productId = uri.getQueryParameter("productId");
        Intent intent = new Intent(activity, FeedbackActivity.class);
        if (!TextUtils.isEmpty(productId)) {
            try {
                intent.putExtra("productId", Long.valueOf(productId));
            } catch (NumberFormatException ignored) {
            }
        }
        // SINGLE_TOP with CLEAR_TOP reuses a feedback screen already in the task and removes
        // anything above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isFromOuterPush(activity)) {
            EventBus.getDefault().post(new ClassSet());
            activity.startActivities(new Intent[]{MakeupMainActivity.createIntent(activity, null), intent});
        } else {
            activity.startActivity(intent);
        }
        return true;
    }
}
