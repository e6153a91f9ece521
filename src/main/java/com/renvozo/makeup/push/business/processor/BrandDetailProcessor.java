/*
 * Opens the try-on brand detail page for the numeric brandId query parameter, logs a try-on entry
 * event, and then finishes the calling activity. On an outer push, home is placed beneath the
 * brand page.
 */
package com.renvozo.makeup.push.business.processor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupBrandDetailActivity;
import com.renvozo.makeup.beauty.trymakeup.download.TryOnStats;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import org.greenrobot.eventbus.EventBus;

public class BrandDetailProcessor extends SchemeProcessor{

    private static final String LOG_TAG = "Debug_" + BrandDetailProcessor.class.getSimpleName();

    /**
     * Returns true, overriding the base default of false.
     */
    @Override
    public boolean shouldFinish() {
        return true;
    }

    @Override
    public boolean process(Uri uri, Activity activity) {
        boolean success = false;
        String brandId = uri.getQueryParameter("brandId");
        if (!TextUtils.isEmpty(brandId)) {
            long id = 0;
            try {
                id = Long.parseLong(brandId);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                // A value such as "abc" fails to parse, and the method returns false before any
                // screen starts. A missing or empty brandId also returns false.
                return success;
            }
            Intent home = MakeupMainActivity.createIntent(activity,null);
            Intent brand = TryMakeupBrandDetailActivity.createIntent(activity, id);
            TryOnStats.EnterEvent.logEnter("协议跳转");
            if (isFromOuterPush(activity)) {
                EventBus.getDefault().post(new ClassSet());
                activity.startActivities(new Intent[]{home, brand});
            } else {
                activity.startActivity(brand);
            }
            // Runs in both launch branches, after the new activities have been requested.
            activity.finish();
            success = true;
        }

        return success;
    }
}
