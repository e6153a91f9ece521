package com.renvozo.makeup.startup.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.makeup.startup.data.SchemeExtra;

/**
 * What the startup screen asks of its presenter.
 */
public interface StartupContract {

    SchemeExtra parseScheme(Intent intent);

    void logLaunchEvent();

    void loadRemoteBusinessData(Activity context);

    void handleDeepLink(Activity context, Uri uri);

    void onStartupIdle();

    void fetchLocation();

    void initThirdPartySdks();

    void onDataReady();

    void initInnerPush();

    void preloadResources();

    void clearStartupCache();

    void loadShareOnlineData();

    void commitCountrySetting();

    void uploadPendingPics();

    void fetchDeferredDeepLink();

    void initShare();

    void clearExpiredSetting();

    void stopLocation();

    void initPush();

    void initSettings();

    void refreshDailyData();

    void initAbTest();

    void relocateIfChanged();
}
