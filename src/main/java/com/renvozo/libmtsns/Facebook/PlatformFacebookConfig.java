package com.renvozo.libmtsns.Facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;

/**
 * The Facebook app: its id (the manifest's com.facebook.sdk.ApplicationId), the permissions asked
 * at login (comma separated) and how long the cached user stays fresh (seconds).
 */
public class PlatformFacebookConfig extends PlatformConfig {
    private String scope = "public_profile,email";
    private long userInterval = 24 * 60 * 60;

    @Override
    public void load(Context context) {
        if (context == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object id = info.metaData == null ? null : info.metaData.get("com.facebook.sdk.ApplicationId");
            if (id != null) {
                setAppKey(String.valueOf(id));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public long getUserInterval() {
        return userInterval;
    }

    public void setUserInterval(long userInterval) {
        this.userInterval = userInterval;
    }
}
