package com.renvozo.library.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.renvozo.library.util.net.NetworkUtil;

/**
 * Holds the running Application in a static field, set once the base context is attached (before
 * the manifest's receivers and providers are built, and before onCreate).
 */
public class BaseApplication extends Application {
    private static      Application currentApplication = null;

    public static Application getCurrentApplication() {
        return currentApplication;
    }

    public static Application getAppInstance() {
        return getCurrentApplication();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // LocaleList exists only from API 24. It is read again on every configuration change so
        // NetworkUtil follows a locale switch.
        if (Build.VERSION.SDK_INT >= 24) {
            NetworkUtil.setLocaleList(LocaleList.getDefault());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        currentApplication = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 24) {
            NetworkUtil.setLocaleList(LocaleList.getDefault());
        }
        currentApplication = this;
    }
}
