package com.renvozo.library.application;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.renvozo.library.util.net.NetworkUtil;

/**
 * Holds the running Application in a static field. It is null until onCreate has run.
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
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 24) {
            NetworkUtil.setLocaleList(LocaleList.getDefault());
        }
        // Assigned after super.onCreate(), so callers see the instance only once it is created.
        currentApplication = this;
    }
}
