package com.renvozo.library.account.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvozo.library.application.BaseApplication;

/**
 * The app's account client: its client id (meta-data ACCOUNT_CLIENT_ID, "" when missing) and the
 * users remembered on this device.
 */
public final class AccountSdk {

    private AccountSdk() {
    }

    public static String getClientId() {
        try {
            ApplicationInfo info = BaseApplication.getCurrentApplication().getPackageManager()
                    .getApplicationInfo(BaseApplication.getCurrentApplication().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get("ACCOUNT_CLIENT_ID");
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void clearUserHistory() {
        AccountSdkUserHistoryUtil.clear();
    }
}
