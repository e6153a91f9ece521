/*
 * Decides when to fetch settings again through DataManager.SettingsManager.fetchSettingOnly, using
 * three triggers. watchHome compares the cold-start timer with aliveTime and the settings cache
 * age with hotStartTime. watchNetwork fetches if the last recorded state was offline. watchActive
 * schedules a repeating fetch on the main thread every aliveTime seconds until clearWatchActive is
 * called. markOnceSucceed and updateNetErrorState set the flags these triggers read.
 */
package com.renvozo.business.ads.core.data.watchdog;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.NetUtils;
import com.renvozo.business.ads.core.utils.TimeUtils;

import java.util.concurrent.TimeUnit;

/**
 * 确保预加载时间超过一定时间未请求成功能重新尝试请求，以便获取最新数据
 *
 */
public class SettingsWatchDog {
    private static final boolean isDebug = LogUtils.enabled;
    private volatile boolean onceSucceed;//保证成功拿到数据
    private volatile boolean failWithNetError;//保证联网后能拉取数据

    /**
     * Both limits are static, so the setters on any instance change them for all instances. The
     * defaults are 7200 and 300.
     */
    private static long aliveTime = TimeUnit.HOURS.toSeconds(2);
    private static long hotStartTime = TimeUnit.MINUTES.toSeconds(5);

    /**
     * 标记设置已经成功拉取过一次
     */
    public void markOnceSucceed() {
        onceSucceed = true;
        if (isDebug) {
            LogUtils.logDebug("SettingsRequestWatchDog", "isOnceSucceed true");
        }

        // 成功后不再需要在联网时补拉
        failWithNetError = false;
    }

    /**
     * Replaces the 300 default. watchHome compares it with the current time minus the settings
     * cache time, so it must use the same unit as those values.
     */
    public void setHotStartTime(int hot_start_time) {
        hotStartTime = hot_start_time;
        if (isDebug) {
            LogUtils.logDebug("SettingsRequestWatchDog", "hot_start_time = [" + hot_start_time + "]");
        }
    }

    //记录当前是否处于无网络状态，联网后据此重新拉取
    public void updateNetErrorState() {
        // Set from the connectivity state at call time, so a call made while online clears a
        // pending retry.
        failWithNetError = !NetUtils.isNetworkConnected();
        if (isDebug) {
            LogUtils.logDebug("SettingsRequestWatchDog", "isFailWithNetError:" + failWithNetError);
        }
    }

    public void setAliveTime(int alive_time) {
        // aliveTime is both the background limit in watchHome and, converted to milliseconds, the
        // period used by watchActive.
        aliveTime = alive_time;
        if (isDebug) {
            LogUtils.logDebug("SettingsRequestWatchDog", "alive_time = [" + alive_time + "]");
        }
    }

    public void watchHome() {
        long currentTime = TimeUtils.getCurrentTime();
        long settingUpdateTime = DataManager.SettingsManager.getSettingsCacheTime();
        long backgroundDuration = DataManager.ColdStartTimer.elapsed();
        // The background check comes first, and only this branch also clears the preload success
        // flag. Example with the defaults: an elapsed 7300 takes this branch. An elapsed 600 with
        // settings cached 400 ago takes the next branch, because 400 > 300.
        if (backgroundDuration > aliveTime) {
            if (isDebug) {
                LogUtils.logDebug("SettingsRequestWatchDog", "watchHome watch fetchSettings setPreloadFetchSuccess(false) 后台超过2小时，需要拉取preload");
            }
            StartupAdClient.getInstance().setPreloadFetchSuccess(false);
            DataManager.SettingsManager.fetchSettingOnly();
        } else if (!onceSucceed || currentTime - settingUpdateTime > hotStartTime) {//未曾成功拉取，或者超时未更新开关
            if (isDebug) {
                LogUtils.logDebug("SettingsRequestWatchDog", "watch fetchSettings");
            }
            DataManager.SettingsManager.fetchSettingOnly();
        }
        if (isDebug) {
            LogUtils.logDebug("SettingsRequestWatchDog", "isOnceSucceed:" + onceSucceed + ",backgroundDuration:" + backgroundDuration + ",currentTime:" + currentTime + ",settingUpdateTime:" + settingUpdateTime);
        }
    }

    public void watchNetwork() {
        // The flag is not cleared here. It stays set until markOnceSucceed or updateNetErrorState
        // changes it, so each call may fetch again.
        if (failWithNetError) {
            DataManager.SettingsManager.fetchSettingOnly();
            if (isDebug) {
                LogUtils.logDebug("SettingsRequestWatchDog", "watchNetwork fetchSettings");
            }
        }
        if (isDebug) {
            LogUtils.logDebug("SettingsRequestWatchDog", "isFailWithNetError:" + failWithNetError);
        }
    }

    private Handler handler;

    public void watchActive() {
        if (isDebug) {
            LogUtils.logDebug("SettingsRequestWatchDog", "watchActive");
        }
        // The runnable below is built only on the first call and captures this value. Later calls
        // change only the first delay, not the period used when it reposts itself.
        final long duration = TimeUnit.SECONDS.toMillis(aliveTime);

        if (isDebug) {
            LogUtils.logInfo("SettingsRequestWatchDog", "startWatchActive duration:" + duration);
        }
        if (null == handler) {
            // Bound to the main looper, so run() executes on the main thread.
            handler = new Handler(Looper.getMainLooper());
        }

        if (null == activeRunnable) {
            activeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isDebug) {
                        LogUtils.logDebug("SettingsRequestWatchDog", "watchActive rearch, fetchSettings!");
                    }
                    StartupAdClient.getInstance().setPreloadFetchSuccess(false);
                    DataManager.SettingsManager.fetchSettingOnly();
                    if (null != handler) {
                        // Reposts itself, so fetches repeat until clearWatchActive removes the
                        // pending post.
                        handler.postDelayed(this, duration);
                    }

                }
            };
        }

        // Removing first leaves one pending run, so repeated calls restart the timer instead of
        // stacking runs.
        handler.removeCallbacks(activeRunnable);
        handler.postDelayed(activeRunnable, duration);
    }

    private Runnable activeRunnable;

    /**
     * 取消后续的定时拉取
     */
    public void clearWatchActive() {
        if (isDebug) {
            LogUtils.logDebug("SettingsRequestWatchDog", "clearWatchActive");
        }
        if (null != handler && null != activeRunnable) {
            // Only the pending post is removed. The handler and runnable stay, so watchActive can
            // restart with the same runnable.
            handler.removeCallbacks(activeRunnable);
        }
    }

}
