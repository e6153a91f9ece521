/*
 * Reports makeup edit events to both the Facebook logger and AppsFlyerHelper, using the same event
 * name and a "Subfunction Name" parameter.
 */
package com.renvozo.makeup.beauty.v3.material;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.makeup.analytics.AppsFlyerHelper;
import com.renvozo.makeup.beauty.v3.bean.PartEntity;

public class MakeupStatistics {
    /**
     * Always reports the subfunction "Makeup". Any exception from either analytics call is caught
     * and passed to a_2.a, so it never reaches the caller.
     */
    public static void logMakeupEdit(Activity activity) {
            try {
                String partStatisticName = "Makeup";
                if (!TextUtils.isEmpty(partStatisticName)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Subfunction Name", partStatisticName);
                    FacebookLogger.logEventWithParams(activity, "Makeup Edit Selfie", bundle);
                    AppsFlyerHelper.afLogEventWithParam("Makeup Edit Selfie", "Subfunction Name", partStatisticName);
                }
            } catch (Exception e) {
                a_2.a(e);
            }

    }

    /**
     * Does nothing for a null activity or part, or for an empty statistic name. This method has no
     * try/catch, so exceptions from the analytics calls reach the caller.
     */
    public static void logPartEdit(Activity activity, PartEntity partEntity) {
        if (partEntity == null || activity == null) {
            return;
        }
        String partStatisticName = partEntity.getStatisticName();
        if (!TextUtils.isEmpty(partStatisticName)) {
            Bundle bundle = new Bundle();
            bundle.putString("Subfunction Name", partStatisticName);
            FacebookLogger.logEventWithParams(activity, "Makeup Edit Selfie", bundle);
            AppsFlyerHelper.afLogEventWithParam("Makeup Edit Selfie", "Subfunction Name", partStatisticName);
        }
    }
}
