/*
 * Caches the MP_CLIENT_ID value from the application's manifest meta-data in a static field,
 * loading it on demand from the current application. While the cached value is empty, each
 * getClientId call reads the meta-data again. Failures, such as absent meta-data, are only logged
 * and leave the value unset.
 */
package com.renvozo.makeup.share.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.app.MakeupApplication;

public class ShareClientIdHolder {

    private static String clientId;

    public static String getClientId() {
        if (TextUtils.isEmpty(clientId)) {
            loadClientId(MakeupApplication.getCurrentApplication());
        }
        return clientId;
    }

    public static void loadClientId(Context context) {
        try {
            ApplicationInfo info =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            Object clientIdObj = info.metaData.get("MP_CLIENT_ID");
            if (clientIdObj != null) {
                clientId = clientIdObj.toString();
            }
        } catch (Exception e) {
            Debug.printException(e);
        }
    }
}
