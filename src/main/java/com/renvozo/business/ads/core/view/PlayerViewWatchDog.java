/*
 * Tracks one player view and the activity most recently resumed, and resumes or restarts playback
 * when the player's own activity comes back to the front. startWatch must run first: it stores a
 * weak reference to the view and builds four runnables, and every lifecycle callback does nothing
 * until that reference exists. onActivityResumed records the activity, then posts a one-shot check
 * on the view 500 ms later. That check either acts at once or hands off to a poll runnable, which
 * reposts itself every 500 ms until the app process is foreground with no keyguard. Pause, app
 * background, destroy and endWatch remove all pending runnables from the view.
 */
package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 监听播放器所在Activity的生命周期，回到前台时恢复或重启播放
 */
public final class PlayerViewWatchDog {
    /**
     * Read once at class load, so changing the logging switch later does not change what this
     * class logs.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "PlayerViewWatchDog";
    /**
     * Weak, so the watchdog never keeps the view or its activity alive; every use checks get()
     * again.
     */
    private WeakReference<PlayerBaseView> playerViewRef;
    /**
     * Last activity passed to onActivityResumed, kept only while a player view is alive; it is
     * compared by identity with the view's context.
     */
    private WeakReference<Activity> resumeActivityRef;
    /**
     * The two check runnables run once after a delay; the two poll runnables repost themselves
     * every 500 ms. All four are posted on the player view, so removeCallbacks on that same view
     * cancels them.
     */
    private Runnable resumeCheckRunnable;
    private Runnable restartCheckRunnable;
    private Runnable resumePollRunnable;
    private Runnable restartPollRunnable;

    /**
     * Instances come only from the package-level factory below.
     */
    private PlayerViewWatchDog() {}

    static PlayerViewWatchDog newInstance() {
        return new PlayerViewWatchDog();
    }

    /**
     * A positive delay posts restartCheckRunnable, which checks playback and the screen again.
     * Zero or a negative delay restarts at once, skipping the on-screen check. The view from get()
     * is non-null here, because isPlayerBackground returned false only after confirming both
     * references are alive.
     */
    private void restartPlayerDelay(long delayTimeMs) {
        if (isPlayerBackground()) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] restartPlayerDelay(): playerView in background");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[PlayerViewWatchDog] restartPlayerDelay(): " + delayTimeMs);
        }
        PlayerBaseView playerView = playerViewRef.get();
        if (delayTimeMs > 0) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] restartPlayerDelay(): postDelay");
            }
            playerView.postDelayed(restartCheckRunnable, delayTimeMs);
        } else {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] restartPlayerDelay(): restart");
            }
            playerView.restartPlayer();
        }
    }

    /**
     * Same flow as restartPlayerDelay, but it resumes instead of restarting; the immediate path
     * invalidates the view, while the runnable paths call refreshView.
     */
    private void resumePlayerDelay(long delayTimeMs) {
        if (isPlayerBackground()) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] resumePlayerDelay(): playerView in background");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[PlayerViewWatchDog] resumePlayerDelay(): " + delayTimeMs);
        }
        PlayerBaseView playerView = playerViewRef.get();
        if (delayTimeMs > 0) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] resumePlayerDelay(): postDelay");
            }
            playerView.postDelayed(resumeCheckRunnable, delayTimeMs);
        } else {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] resumePlayerDelay(): resume");
            }
            playerView.invalidate();
            playerView.resumePlayer();
        }
    }

    /**
     * Cancels all four runnables but keeps their references, so they can be posted again later. If
     * the view was already collected, nothing is removed.
     */
    private void removeResumeDelay() {
        if (playerViewRef != null && playerViewRef.get() != null && resumeCheckRunnable != null) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] removeResumeDelay()");
            }
            playerViewRef.get().removeCallbacks(resumeCheckRunnable);
        }
        if (playerViewRef != null && playerViewRef.get() != null && restartCheckRunnable != null) {
            playerViewRef.get().removeCallbacks(restartCheckRunnable);
        }
        if (playerViewRef != null && playerViewRef.get() != null && restartPollRunnable != null) {
            playerViewRef.get().removeCallbacks(restartPollRunnable);
        }
        if (playerViewRef != null && playerViewRef.get() != null && resumePollRunnable != null) {
            playerViewRef.get().removeCallbacks(resumePollRunnable);
        }
    }

    /**
     * True only when both references are alive and the resumed activity is the view's own context.
     * Unlike isPlayerBackground, it ignores the app-wide background flag, which lets the polls
     * keep running while that flag is set.
     */
    private boolean isPlayerResume() {
        if (resumeActivityRef == null || resumeActivityRef.get() == null || playerViewRef == null || playerViewRef.get() == null) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] isPlayerResume(): playerView or activity is null");
            }
            return false;
        }

        if (DEBUG) {
            LogUtils.logInfo(TAG, "[PlayerViewWatchDog] isPlayerResume(): mResumeActivity = " + resumeActivityRef.get().getClass().getName());
        }

        if (DEBUG) {
            LogUtils.logInfo(TAG, "[PlayerViewWatchDog] isPlayerResume(): mPlayerView.getContext() " + playerViewRef.get().getContext().getClass().getName());
        }
        //音视频播放View不是Activity的子View，直接导致前后台判断都是到了后台
        if (resumeActivityRef.get() != playerViewRef.get().getContext()) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] isPlayerResume(): Not player view activity resume");
            }
            return false;
        }
        return true;
    }

    /**
     * A null activity clears the record. A non-null activity is ignored while no player view is
     * watched, so isPlayerBackground keeps returning true.
     */
    private void setActivity(Activity activity) {
        if (activity == null) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] setActivity(): clear activity");
            }
            resumeActivityRef = null;
            return;
        }

        if (playerViewRef == null || playerViewRef.get() == null) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] setActivity(): There is no player activity");
            }
            return;
        }

        if (DEBUG) {
            LogUtils.logInfo(TAG, "[PlayerViewWatchDog] setActivity(): " + activity.getClass().getName());
        }
        resumeActivityRef = new WeakReference<>(activity);
    }

    /**
     * The cast is valid because isPlayerResume has just confirmed that the view's context is the
     * resumed Activity. An empty or null process list counts as not on screen.
     */
    private boolean isTopActivityOnScreen() {
        if (!isPlayerResume()) {
            return false;
        }
        Activity activity = (Activity) playerViewRef.get().getContext();
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
        if (CollectionUtils.isEmpty(appProcesses)) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] isTopActivityOnScreen(): processName = " + appProcess.processName);
            }
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] isTopActivityOnScreen(): packageName = " + activity.getPackageName());
            }
            // Only the process named exactly like the package is considered. If no entry matches,
            // the loop ends and the result is false.
            if (appProcess.processName.equals(activity.getPackageName())) {
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[PlayerViewWatchDog] isTopActivityOnScreen(): " + (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
                }
                boolean isKeyGuardShown = isKeyguardShown(activity);
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[PlayerViewWatchDog] isTopActivityOnScreen(): isKeyGuardShown = " + isKeyGuardShown);
                }
                // Example: the process has foreground importance but the lock screen is showing,
                // so the result is false and the caller keeps polling.
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !isKeyGuardShown;
            }
        }
        return false;
    }

    private boolean isKeyguardShown(Activity activity) {
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, for example on the lock screen.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public void startWatch(final PlayerBaseView playerView) {
        // A view whose context is not an Activity is rejected. Nothing is stored then, so all
        // callbacks stay no-ops for it.
        if (playerView == null || !(playerView.getContext() instanceof Activity)) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] startWatch(): player view is null or player.getContext() is not activity");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[PlayerViewWatchDog] startWatch()");
        }
        playerViewRef = new WeakReference<>(playerView);
        // Resumes only if playback has stopped. A view that is already playing is left untouched
        // and no poll starts.
        resumeCheckRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity or the background state can change during the
                // delay.
                if (isPlayerBackground()) {
                    return;
                }
                PlayerBaseView playerView = playerViewRef.get();
                if (!playerView.isPlaying()) {
                    if (!isTopActivityOnScreen()) {
                        //如果当前Activity不在最前面则500ms轮询重新resume
                        playerView.postDelayed(resumePollRunnable, 500);
                    } else {
                        if (DEBUG) {
                            LogUtils.logInfo(TAG, "[PlayerViewWatchDog] run(): resume");
                        }
                        // Refreshes the view before resuming, as the resume poll does.
                        playerView.refreshView();
                        playerView.resumePlayer();
                    }
                }
            }
        };
        restartCheckRunnable = new Runnable() {
            @Override
            public void run() {
                if (isPlayerBackground()) {
                    return;
                }

                PlayerBaseView playerView = playerViewRef.get();
                if (!playerView.isPlaying()) {
                    if (!isTopActivityOnScreen()) {
                        //如果当前Activity不在最前面则500ms轮询重启
                        playerView.postDelayed(restartPollRunnable, 500);
                    } else {
                        if (DEBUG) {
                            LogUtils.logInfo(TAG, "[PlayerViewWatchDog] run(): restartPlayer right now");
                        }
                        playerView.restartPlayer();
                    }
                }
            }
        };
        // Keeps going only while the player's activity is the resumed one. Once another activity
        // resumes, or endWatch clears the references, it returns without reposting, which ends the
        // loop.
        restartPollRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isPlayerResume()) {
                    if (DEBUG) {
                        LogUtils.logInfo(TAG, "[PlayerViewWatchDog] run(): Poll restart activity NOT RESUMED");
                    }
                    return;
                }

                PlayerBaseView playerView = playerViewRef.get();
                // Unlike the check runnables, the polls do not test isPlaying, so they restart
                // even if playback has come back on its own meanwhile.
                if (!isTopActivityOnScreen()) {
                    //如果当前Activity不在最前面则500ms轮询重启
                    playerViewRef.get().postDelayed(restartPollRunnable, 500);
                    if (DEBUG) {
                        LogUtils.logInfo(TAG, "[PlayerViewWatchDog] run(): continue poll restart");
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.logInfo(TAG, "[PlayerViewWatchDog] run(): poll restartPlayer right now");
                    }
                    playerView.restartPlayer();
                    if (DEBUG) {
                        LogUtils.logInfo(TAG, "[PlayerViewWatchDog] run(): poll restart activity go to front task");
                    }
                }
            }
        };
        resumePollRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isPlayerResume()) {
                    if (DEBUG) {
                        LogUtils.logInfo(TAG, "[PlayerViewWatchDog] run(): Poll activity NOT RESUMED");
                    }
                    return;
                }

                PlayerBaseView playerView = playerViewRef.get();
                if (!isTopActivityOnScreen()) {
                    //如果当前Activity不在最前面则500ms后继续轮询resume
                    playerViewRef.get().postDelayed(resumePollRunnable, 500);
                    if (DEBUG) {
                        LogUtils.logInfo(TAG, "[PlayerViewWatchDog] run(): continue poll resume");
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.logInfo(TAG, "[PlayerViewWatchDog] run(): poll resume");
                    }
                    playerView.refreshView();
                    playerView.resumePlayer();
                }
            }
        };
    }


    /**
     * removeResumeDelay runs before the runnables are nulled, because it needs those references to
     * cancel them. The source string is only passed on to unregisterWatchDog.
     */
    public void endWatch(String source) {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "[PlayerViewWatchDog] endWatch()");
        }
        PlayerActivityWatchDog.getInstance().unregisterWatchDog(source);
        removeResumeDelay();
        resumeCheckRunnable = null;
        restartCheckRunnable = null;
        restartPollRunnable = null;
        resumePollRunnable = null;
        if (playerViewRef != null && playerViewRef.get() != null) {
            playerViewRef.clear();
            playerViewRef = null;
        }
        if (resumeActivityRef != null) {
            resumeActivityRef.clear();
            resumeActivityRef = null;
        }
    }

    /**
     * Identity comparison: only the exact Activity instance hosting the view matches.
     */
    boolean isPlayerContext(Activity activity) {
        boolean result = false;
        if (playerViewRef != null && playerViewRef.get() != null) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] isPlayerContext(): " + (playerViewRef.get().getContext() == activity));
            }
            result = playerViewRef.get().getContext() == activity;
        }
        return result;
    }

    /**
     * Only cancels pending work. The references stay until endWatch runs.
     */
    void onActivityDestroyed(Activity activity) {
        if (isPlayerContext(activity)) {
            removeResumeDelay();
        }
    }

    /**
     * True when either reference is gone or another activity is the resumed one. Otherwise the
     * app-wide flag decides.
     */
    public boolean isPlayerBackground() {
        if (resumeActivityRef == null || resumeActivityRef.get() == null || playerViewRef == null || playerViewRef.get() == null) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] isPlayerBackground(): playerView or activity is null");
            }
            return true;
        }

        if (DEBUG) {
            LogUtils.logInfo(TAG, "[PlayerViewWatchDog] isPlayerBackground(): mResumeActivity = " + resumeActivityRef.get().getClass().getName());
        }

        if (DEBUG) {
            LogUtils.logInfo(TAG, "[PlayerViewWatchDog] isPlayerBackground(): mPlayerView.getContext() " + playerViewRef.get().getContext().getClass().getName());
        }
        //音视频播放View不是Activity的子View，直接导致前后台判断都是到了后台
        if (resumeActivityRef.get() != playerViewRef.get().getContext()) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[PlayerViewWatchDog] isPlayerBackground(): Not player view activity resume");
            }
            return true;
        }

        return PlayerActivityWatchDog.getInstance().isAppBackground();
    }

    /**
     * The player's activity pauses: pending resumes are dropped and the player pauses.
     */
    void onActivityPaused(Activity activity) {
        if (isPlayerContext(activity)) {
            removeResumeDelay();
            // The view is non-null here because isPlayerContext returned true only after checking
            // get().
            playerViewRef.get().pausePlayer();
        }
    }

    /**
     * The app went to the background from the player's activity: it is stopped like on any stop.
     */
    void onAppBackground(Activity activity) {
        if (isPlayerContext(activity)) {
            removeResumeDelay();
            // Pending resumes are cancelled first, so a check that is already queued cannot resume
            // playback after the stop.
            playerViewRef.get().handleActivityStopped();
        }
    }

    void onActivityStopped(Activity activity) {
        if (isPlayerContext(activity)) {
            // Unlike onAppBackground, this leaves any pending runnables posted.
            playerViewRef.get().handleActivityStopped();
        }
    }

    public void onActivityStarted(Activity activity) {
        if (isPlayerContext(activity)) {
            playerViewRef.get().handleActivityStarted();
        }
    }

    /**
     * setActivity runs for every resumed activity, not only the player's. Resuming another
     * activity therefore makes isPlayerBackground true and ends running polls. Example: the player
     * runs in A and the user opens B in the same app; B is recorded and polls stop. Back in A, the
     * app flag is not background, so a restart is scheduled 500 ms later. Coming back from home or
     * the power button takes the resume branch instead.
     */
    void onActivityResumed(Activity activity) {
        setActivity(activity);

        if (isPlayerContext(activity)) {
            //从APP其他Activity回到APP后前后台状态不会有变化，所以需要判断一下重新恢复播放
            if (!PlayerActivityWatchDog.getInstance().isAppBackground()) {
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[PlayerViewWatchDog] onActivityResumed(): back from app other activity, restart 500 delay");
                }
                // The reset runs before the delayed call, because that call first checks
                // isPlayerBackground, which reads the app-wide background flag.
                PlayerActivityWatchDog.getInstance().resetBackgroundState();
                restartPlayerDelay(500);
            } else {
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[PlayerViewWatchDog] onActivityResumed(): back from home or power, resume 500 delay");
                }
                PlayerActivityWatchDog.getInstance().resetBackgroundState();
                resumePlayerDelay(500);
            }
        }
    }
}
