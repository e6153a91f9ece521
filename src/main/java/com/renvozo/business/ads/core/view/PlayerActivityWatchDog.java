/*
 * Process-wide singleton that, once init registers it with the Application, follows activity
 * lifecycles to decide whether the app is in the background. activeActivityCount, clamped to 0..2,
 * is the foreground measure; activityCounts keeps a per-activity resume/stop tally whose parity
 * tells a plain pause/resume apart from a full stop. Pause, resume and stop events are forwarded
 * to every PlayerViewWatchDog registered by DSP name. Activities that are AdActivity instances
 * never change either count.
 */
package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * 监控Activity栈的变化情况
 *
 */
public class PlayerActivityWatchDog {

    private static final String TAG = "PlayerActivityWatchDog";

    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 当前有几个Activity处于活跃状态，用以检测后台
     */
    private int activeActivityCount = 0;

    /**
     * Activity栈变化监听器
     */
    private WatchDogCallback lifecycleCallback;

    /**
     * 记录Activity对应的激活状态计数
     */
    private final WeakHashMap<Activity, Integer> activityCounts = new WeakHashMap<>();

    private static class SingletonHolder {
        private static final PlayerActivityWatchDog INSTANCE = new PlayerActivityWatchDog();
    }

    /**
     * Static map shared by the singleton, keyed by DSP name. Entries are created on first
     * getWatchDog and removed by unregisterWatchDog.
     */
    private static final HashMap<String, PlayerViewWatchDog> watchDogs = new HashMap<>();

    private PlayerActivityWatchDog() {
        lifecycleCallback = new WatchDogCallback();
    }

    public static PlayerActivityWatchDog getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void handleActivityStopped(Activity activity) {
        // The check reads the count before decrementing, so a stop never pushes the count below 0,
        // and a stop that arrives while already in the background changes nothing.
        if (!isAppBackground() && !isAdActivity(activity)) {
            deactivate();
        }
        // Only activities already seen in a resume are counted. Adding one here makes the tally
        // even again, marking the activity as stopped.
        if (!isAdActivity(activity) && activityCounts.containsKey(activity)) {
            int count = activityCounts.get(activity) + 1;
            activityCounts.put(activity, count);
        }
        // This test reads the count after the deactivate above. When the stop drops it to 0, the
        // watchdogs get onAppBackground instead of onActivityStopped.
        if (!isAppBackground()) {
            if (!CollectionUtils.isEmpty(watchDogs.entrySet())) {
                for (PlayerViewWatchDog watchDog : watchDogs.values()) {
                    watchDog.onActivityStopped(activity);
                }
            }
        } else {
            if (!CollectionUtils.isEmpty(watchDogs.entrySet())) {
                for (PlayerViewWatchDog watchDog : watchDogs.values()) {
                    watchDog.onAppBackground(activity);
                }
            }
        }
    }

    private void handleActivityDestroyed(Activity activity) {
        activityCounts.remove(activity);
    }

    private void handleActivityPaused(Activity activity) {
        if (!CollectionUtils.isEmpty(watchDogs.entrySet())) {
            for (PlayerViewWatchDog watchDog : watchDogs.values()) {
                watchDog.onActivityPaused(activity);
            }
        }
    }

    private void handleActivityResumed(Activity activity) {
        if (!isAdActivity(activity)) {
            Integer count = activityCounts.get(activity);
            // An odd tally means the activity is resuming without a stop in between. For example,
            // resume sets the tally to 1 (count +1), then pause, then resume again: 1 is odd, so
            // deactivate runs here and activate runs below, leaving the active count unchanged.
            if (count != null && count % 2 != 0) {
                deactivate();
            } else {
                if (count == null) {
                    activityCounts.put(activity, 1);
                } else {
                    count++;
                    activityCounts.put(activity, count);
                }
            }
        }
        if (!CollectionUtils.isEmpty(watchDogs.entrySet())) {
            boolean foundInWatchDogs = false;
            for (PlayerViewWatchDog watchDog : watchDogs.values()) {
                watchDog.onActivityResumed(activity);
                // Every watchdog still receives the resume. The flag ends up true if any of them
                // says the activity is its player's context, and then the resume does not count
                // the app as active.
                foundInWatchDogs = watchDog.isPlayerContext(activity) || foundInWatchDogs;
            }
            if (!foundInWatchDogs && !isAdActivity(activity)) {
                activate();
            }
        } else {
            if (!isAdActivity(activity)) {
                activate();
            }
        }
    }

    private boolean isAdActivity(Activity activity) {
        return activity instanceof AdActivity;
    }

    public PlayerViewWatchDog getWatchDog(String dspName) {
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerActivityWatchDog] getWatchDog()");
        }
        PlayerViewWatchDog watchDog = watchDogs.get(dspName);
        if (watchDog == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerActivityWatchDog] getWatchDog(): create new watchDog");
            }
            watchDog = PlayerViewWatchDog.newInstance();
            watchDogs.put(dspName, watchDog);
        }
        return watchDog;
    }

    /**
     * 初始化监听器
     */
    public void init(Application application) {
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerActivityWatchDog] init()");
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallback);
    }

    /**
     * 增加活跃计数（最多为2）
     */
    public void activate() {
        // Clamped at 2, so extra resumes cannot build up a surplus that later stops would have to
        // cancel.
        if (activeActivityCount >= 2) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerActivityWatchDog] activate(): activeActivityCount = " + activeActivityCount);
            }
        } else {
            activeActivityCount++;
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerActivityWatchDog] activate(): activeActivityCount = " + activeActivityCount);
            }
        }
    }

    void unregisterWatchDog(String dspName) {
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerActivityWatchDog] unregisterWatchDog()");
        }
        watchDogs.remove(dspName);
    }

    /**
     * 减少活跃计数（最少为0）
     */
    public void deactivate() {
        // Clamped at 0, so extra stops cannot drive the count negative.
        if (activeActivityCount <= 0) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerActivityWatchDog] deactivate(): activeActivityCount = " + activeActivityCount);
            }
        } else {
            activeActivityCount--;
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerActivityWatchDog] deactivate(): activeActivityCount = " + activeActivityCount);
            }
        }
    }

    /**
     * 判定当前是否处于后台运行
     *
     * @return 是否处于后台运行
     */
    /**
     * Counts the app as in the foreground again (a player's activity came back).
     */
    public void resetBackgroundState() {
        // Only lifts the count from the background state, so at most it moves it from 0 to 1.
        if (isAppBackground()) {
            activate();
        }
    }

    public boolean isAppBackground() {
        if (DEBUG) {
            LogUtils.d(TAG, "[PlayerActivityWatchDog] isAppBackground(): activeActivityCount = " + activeActivityCount);
        }
        return activeActivityCount < 1;
    }

    /**
     * Static nested class that reaches the state through getInstance(). Only destroyed, paused,
     * resumed and stopped events do any work; created, started and save-instance-state events are
     * only logged.
     */
    private static class WatchDogCallback implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerWatchDogCallback] onActivityCreated(): " + activity.getClass().getName());
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerWatchDogCallback] onActivityDestroyed(): " + activity.getClass().getName());
            }
            getInstance().handleActivityDestroyed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerWatchDogCallback] onActivityPaused(): " + activity.getClass().getName());
            }
            getInstance().handleActivityPaused(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerWatchDogCallback] onActivityResumed(): " + activity.getClass().getName());
            }
            getInstance().handleActivityResumed(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerWatchDogCallback] onActivitySaveInstanceState(): " + activity.getClass().getName());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerWatchDogCallback] onActivityStarted(): " + activity.getClass().getName());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (DEBUG) {
                LogUtils.d(TAG, "[PlayerWatchDogCallback] onActivityStopped(): " + activity.getClass().getName());
            }
            getInstance().handleActivityStopped(activity);
        }
    }
}
