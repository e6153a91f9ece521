/*
 * Logs an entry event, then opens the material center marked as coming from home, and always
 * returns true. On an outer push it posts ClassSet and starts home with the center above it.
 * Otherwise it starts only the center.
 */
package com.renvozo.makeup.push.business.processor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.makeup.common.statistics.EventLogger;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.material.center.MaterialCenterActivity;
import com.renvozo.makeup.material.center.MaterialCenterExtra;
import org.greenrobot.eventbus.EventBus;

public class MaterialCenterProcessor extends SchemeProcessor {

    private void openMaterialCenter(Activity activity) {
        MaterialCenterExtra extra = new MaterialCenterExtra();
        extra.mFrom = MaterialCenterExtra.FROM_HOME;
        Intent intent = MaterialCenterActivity.createIntent(activity, extra);
        // CLEAR_TOP with SINGLE_TOP reuses a material center already in the task instead of adding
        // a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isFromOuterPush(activity)) {
            EventBus.getDefault().post(new ClassSet());
            activity.startActivities(new Intent[]{MakeupMainActivity.createIntent(activity, null), intent});
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean process(Uri uri, Activity activity) {
        EventLogger.logGoodiesEnter("第三方跳转");
        openMaterialCenter(activity);
        return true;
    }
}
