package com.renvozo.makeup.push.business.processor;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupListActivity;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.home.activity.MakeupMainActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * makeup://tryon: opens the try-on product list.
 */
public class TryonProcessor extends SchemeProcessor {

    @Override
    public boolean process(Uri uri, Activity activity) {
        if (isFromOuterPush(activity)) {
            EventBus.getDefault().post(new ClassSet());
            activity.startActivity(MakeupMainActivity.createIntent(activity, null));
        }
        TryMakeupListActivity.start(activity, TryMakeupListActivity.TYPE_HOT);
        return true;
    }
}
