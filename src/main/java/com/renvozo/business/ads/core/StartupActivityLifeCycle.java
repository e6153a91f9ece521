/*
 * Watches Application activity lifecycle callbacks to tell cold starts from hot starts and to
 * drive startup ad work. A counter of started but not yet stopped activities, plus a flag that
 * every stop sets, shows when the app has gone to the background. A later start seen with the
 * counter at zero after a stop, with an empty or same-package referrer, counts as a hot start. The
 * first activity creation, or the first one after an activity is destroyed while the counter is
 * zero, counts as a cold start. All state lives in the outer instance, and nothing is tracked
 * until init registers the callbacks.
 */
package com.renvozo.business.ads.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.common.entities.bigdata.PVEntity;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.agent.AdsPrefetchCache;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.data.watchdog.SettingsWatchDog;
import com.renvozo.business.ads.core.data.watchdog.StartupWatchDog;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.ShareDialog;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public final class StartupActivityLifeCycle implements Serializable {
    private static final String TAG = "StartupActivityLifeCycle";
    private static final boolean DEBUG = LogUtils.enabled;

    private static final long serialVersionUID = -2070802545167109596L;
    private final Application mContext;
    private ActivityManager mActivityManager;
    private final String mDefJumpClassName;
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped. Zero means no
     * activity of the app is started.
     */
    private int activityCount;
    /**
     * Set by every stop and cleared only by onActivityDestroyed when the counter is zero. This
     * separates a return from the background from the very first start.
     */
    private boolean isCallbackStop;
    /**
     * True until the first onActivityCreated. It is set back to true when an activity is destroyed
     * while the counter is zero.
     */
    private boolean isColdStartup = true;
    /**
     * Set by a cold start and cleared by the next onActivityStarted that is not a hot start.
     */
    private boolean isHasColdStartup = false;
    private StartupWatchDog.ShownListener shownListener;
    private String mPkgName;

    private StartupActivityLifeCycle(Application application, String defJumpClassName) {
        mContext = application;
        mDefJumpClassName = defJumpClassName;
        mActivityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        mPkgName = application.getPackageName();
    }

    /**
     * Each call builds a new tracker with its own counters; nothing is cached here.
     */
    public static StartupActivityLifeCycle get(Application application, String defJumpClassName) {
        return new StartupActivityLifeCycle(application, defJumpClassName);
    }

    /**
     * Reads Activity's private mReferrer field through reflection. Any exception gives "", and a
     * null field value comes back as null; onActivityStarted treats both as having no referrer.
     */
    private String getReferrerPackageName(Activity activity) {
        String refer;
        try {
            Class activityClass = Class.forName("android.app.Activity");
            Field field = activityClass.getDeclaredField("mReferrer");
            field.setAccessible(true);
            refer = (String) field.get(activity);
        } catch (Exception e) {
            LogUtils.logException(e);
            refer = "";
        }
        return refer;
    }

    /**
     * Returns true at the first foreground process whose name starts with the package name,
     * sub-processes included. For example, with package "a.b", a foreground "a.b:push" gives true.
     * The length check only affects logging.
     */
    private boolean isFromSameApp() {
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if (DEBUG) {LogUtils.logDebug(TAG, "isFromSameApp start. appProcesses : " + appProcesses);}
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.startsWith(mPkgName)) {
                    if (DEBUG) {
                        LogUtils.logInfo(TAG, " isFromSameApp appProcess.processName = [" + appProcess.processName + "], mPkgName = [" + mPkgName + "]");
                    }
                    if (appProcess.processName.length() > mPkgName.length()) {
                        if (DEBUG) {LogUtils.logDebug(TAG, "isFromSameApp return true. appProcess.processName : " + appProcess.processName);}
                    }

                    return true;
                }
            }

            if (DEBUG) {LogUtils.logDebug(TAG, "isFromSameApp return false. end.");}
        }

        return false;
    }

    /**
     * The comparison ignores case. A null referrer gives false, and usingPackageName must not be
     * null.
     */
    private boolean isSameApp(String referrerPackageName, String usingPackageName) {
        if (DEBUG)
            LogUtils.logInfo(TAG, "isSameApp() called with: referrerPackageName = [" + referrerPackageName + "], usingPackageName = [" + usingPackageName + "]");
        return usingPackageName.equalsIgnoreCase(referrerPackageName);
    }


    /**
     * Reports a page view for the startup slot. launch_type comes from the stored startup page id
     * setting.
     */
    private void logStartUpPv() {
        if (DEBUG) {
            LogUtils.logDebug(TAG, "logStartUpPv");
        }
        int laucnhType = DataManager.StartupConfig.getStartupPageId("startup_page_id");
        PVEntity pvEntity = new PVEntity();
        pvEntity.page_type = "1";
        pvEntity.page_id = "startup_page_id";
        pvEntity.launch_type = laucnhType;
        ReportCollector.collectPv(pvEntity);
    }

    /**
     * Each call registers another callback object. All of them update the same outer fields, so
     * calling init twice would count each start and stop twice.
     */
    public void init(StartupWatchDog.ShownListener shownListener) {
        if (DEBUG) {
            LogUtils.logDebug(TAG, "init");
        }
        if (mContext != null) {
            this.shownListener = shownListener;
            mContext.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        }
    }

    private final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (DEBUG) {
                LogUtils.logDebug(TAG, "StartupLifecycle onActivityCreated");
            }
            // Runs once per cold start. isHasColdStartup lets the next onActivityStarted log the
            // page view.
            if (isColdStartup) {
                isHasColdStartup = true;
                isColdStartup = false;
                // 标记冷启动
                DataManager.HotStartup.setStartupType(1);
                DataManager.LaunchReporter.reportLaunch(1, -1);
                DataManager.SettingsManager.getSettingsStore().watchActive();
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "cold startup");
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Any activity destroyed while no activity is started resets state. The next creation
            // is then a cold start, and because isCallbackStop is cleared, the next start is not
            // taken as a hot start.
            if (activityCount == 0) {
                isCallbackStop = false;
                isColdStartup = true;
                StartupWatchDog.getInstance().resetState();
                DataManager.ColdStartTimer.reset();
                DataManager.SettingsManager.getSettingsStore().clearWatchActive();
                StartupAdClient.getInstance().setPreloadFetchSuccess(false);
                AdsPrefetchCache.clearAll();
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "onActivityDestroyed exit!");
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (DEBUG) {
                LogUtils.logDebug(TAG, "StartupLifecycle onActivityPaused");
            }
            // Only when a default jump class name was given: pausing an AdActivity turns test mode
            // off.
            if (!TextUtils.isEmpty(mDefJumpClassName)) {
                if (activity instanceof AdActivity) {
                    MtbGlobalAdConfig.setEnableTest(false);
                }
            }
        }


        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }


        @Override
        public void onActivityStarted(Activity activity) {
            if (DEBUG) {
                LogUtils.logDebug(TAG, "StartupLifecycle onActivityStarted，param list, 参数列表： \n"
                        + "activityCount : " + activityCount + "\n"
                        + "isCallbackStop : " + isCallbackStop + "\n"
                        + "isHasColdStartup : " + isHasColdStartup + "\n"
                        + "isEnableHotStartup : " + StartupAdClient.getInstance().isHotStartupOpen());
            }
            String referrerPackageName = getReferrerPackageName(activity);
            if (DEBUG) {
                LogUtils.logInfo(TAG, "referrerPackageName = [" + referrerPackageName + "]" + "\npackageName : " + activity.getPackageName());
            }

            // Example: pressing home stops the last activity, so the counter goes 1 to 0 and
            // isCallbackStop becomes true. Coming back starts an activity with the counter at 0
            // and an empty or same-package referrer, which is a hot start. A start whose referrer
            // is another package fails this test.
            if ((activityCount == 0 && isCallbackStop)
                    && (TextUtils.isEmpty(referrerPackageName) || isSameApp(referrerPackageName, activity.getPackageName()))) {
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "hot startup");
                }
                DataManager.HotStartup.setStartupType(2);
                if (StartupAdClient.getInstance().isHotStartupOpen()) {
                    if (DEBUG) {
                        LogUtils.logDebug(TAG, "hot startup isEnableHotStartup");
                    }
                    // The cache watch runs only when hot startup is open. The duration, the
                    // settings watches and the launch report run in any case.
                    DataManager.getCache().watch(activity, shownListener);
                }
                // Time since markStart, which onActivityStopped calls when the counter reaches
                // zero.
                long backgroundDuration = DataManager.ColdStartTimer.elapsed();
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "hot startup backgroundDuration : " + backgroundDuration);
                }
                SettingsWatchDog settingsStore = DataManager.SettingsManager.getSettingsStore();
                settingsStore.watchHome();
                settingsStore.watchActive();
                DataManager.LaunchReporter.reportLaunch(2, backgroundDuration);
            } else if (isHasColdStartup) {
                if (StartupAdClient.getInstance().isHotStartupOpen()) {
                    logStartUpPv();
                    DataManager.getCache().increaseShowTimes();
                }
                isHasColdStartup = false;
            }
            if (DEBUG) {
                LogUtils.logInfo(TAG, "onActivityStarted pre ++ activityCount = " + activityCount);
            }
            // Incremented after the checks above, so they see the counter as it was before this
            // activity started.
            activityCount++;
            if (DEBUG) {
                LogUtils.logInfo(TAG, "onActivityStarted after ++ activityCount = " + activityCount);
            }
            if (DEBUG) {
                LogUtils.logDebug(TAG, "StartupLifecycle onActivityStarted activityCount : " + activityCount + "\n"
                        + "isCallbackStop : " + isCallbackStop + "\n"
                        + "activity : " + activity.getClass().getSimpleName());
            }
            if (DEBUG) {
                LogUtils.logInfo(TAG, "onActivityStarted, END");
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Set on every stop, even when other activities are still started.
            isCallbackStop = true;
            if (DEBUG) {
                LogUtils.logInfo(TAG, "onActivityStopped pre -- activityCount = " + activityCount);
            }
            activityCount--;
            if (DEBUG) {
                LogUtils.logInfo(TAG, "onActivityStopped after -- activityCount = " + activityCount);
            }
            final String name = activity.getClass().getSimpleName();
            if (DEBUG) {
                LogUtils.logDebug(TAG, "StartupLifecycle onActivityStopped activityCount : " + activityCount + "\n"
                        + "isCallbackStop : " + isCallbackStop + "\n"
                        + "activity : " + name);
            }
            // The counter reaching zero means the app has gone to the background. It records the
            // last activity that is not an AdActivity and starts the background timer.
            if (0 == activityCount) {
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "StartupLifecycle onActivityStopped Back to the background");
                }
                if (!(activity instanceof AdActivity)) {
                    if (DEBUG) {
                        LogUtils.logDebug(TAG, "StartupLifecycle onActivityStopped 不是开屏Activity，设置name : " + name);
                    }
                    DataManager.HotStartup.setRecordedActivity(name);
                }
                // The time marked here is what ColdStartTimer.elapsed() returns at the next hot
                // start.
                DataManager.ColdStartTimer.markStart();
                if (!(activity instanceof AdActivity)) {
                    if (DEBUG) {
                        LogUtils.logDebug(TAG, "StartupLifecycle onActivityStopped recordLastBackTime 不是开屏Activity，设置name : " + name);
                    }
                    DataManager.HotStartup.setRecordedActivity(name);
                }
                DataManager.SettingsManager.getSettingsStore().clearWatchActive();
            }

            // The share dialog is found through a tag on the decor view. If the stopping activity
            // holds one that is showing, it is dismissed.
            Object object = activity.getWindow().getDecorView().getTag(AdContext.Id.tag_mtb_mei_tu_ad_share_dialog);
            if (null != object && object instanceof ShareDialog) {
                if (((ShareDialog) object).isShowing()) {
                    if (DEBUG) {
                        LogUtils.logDebug(TAG, "share dialog is showing dismiss");
                    }
                    ((ShareDialog) object).dismiss();
                }
            }
        }
    }
}
