/*
 * Keeps one process-wide, bounded history of activity create, restore and destroy events and
 * serves the newest entries as a sample. Samplers call register, which attaches a lifecycle
 * listener to the Application once and adds their config. The config with the largest
 * ActivityStackMaxNum becomes current and bounds the history. The listener appends entries under a
 * lock on the list, and collectStack reads them under the same lock. When removeStrategy removes
 * the last config, the listener is unregistered and the current config becomes null, so later
 * events are dropped.
 */
package com.renvozo.library.optimus.sampler;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.renvozo.library.optimus.sampler.element.Element;
import com.renvozo.library.optimus.sampler.element.ThreadNameElement;
import com.renvozo.library.optimus.sampler.config.stack.ActivityStackConfig;
import com.renvozo.library.optimus.sampler.util.Logger;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * activity 切栈采样
 */

public class ActivityStackManager {

    /*
      * 栈中所有 activity 信息的集合
      */
    private final List<String> stack = new LinkedList<>();
    /**
     * Configs added through register. A config equal to one already present is skipped.
     */
    private List<ActivityStackConfig> strategies = new LinkedList<>();
    /**
     * Chosen from strategies by updateCurrentStrategy. While it is null, recordActivity drops
     * events.
     */
    private ActivityStackConfig currentStrategy = null;
    /**
     * Keeps the first Application, or a new one once the old one has been collected.
     * removeStrategy uses it to unregister the listener.
     */
    private WeakReference<Application> application;
    private ActivityLifecycleListener lifecycleListener = new ActivityLifecycleListener();
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static ActivityStackManager instance = null;


    private ActivityStackManager() {
    }


    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }


    private class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        /**
         * Set by the outer class after registering or unregistering, so the listener is not added
         * twice.
         */
        private volatile boolean registered;

        public boolean isRegistered() {
            return registered;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            String activityInfo = null;
            // A non-null bundle means the activity is being recreated from saved state, so the
            // entry is tagged onRestoreInstanceState instead of onCreated.
            if (bundle == null) {
                activityInfo = activity.getClass().getName() + ":onCreated";
            } else {
                activityInfo = activity.getClass().getName() + ":onRestoreInstanceState";
            }
            recordActivity(activityInfo);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            String activityInfo = activity.getClass().getName() + ":onDestroyed";
            recordActivity(activityInfo);
        }
    }

    /**
     * 将 activity 信息存入集合
     */
    private void recordActivity(@NonNull String activityInfo) {
        synchronized (stack) {
            if (currentStrategy == null) {
                Logger.debug("ActivityStackSampler", "curr strategy is null");
            } else {
                // Drops the oldest entry to stay within the limit. Example: with max 3 and entries
                // A, B, C, adding D leaves B, C, D.
                if (stack.size() >= currentStrategy.getActivityStackMaxNum()) {
                    stack.remove(0);
                }
                stack.add(activityInfo);
            }
        }
    }

    /**
     * 选用 ActivityStackMaxNum 值最大的配置
     */
    private void updateCurrentStrategy() {
        ActivityStackConfig selected = null;
        int maxNum = -1;
        for (ActivityStackConfig strategy : strategies) {
            // Because of >=, a tie goes to the later config in the list. An empty list leaves the
            // result null.
            if (strategy.getActivityStackMaxNum() >= maxNum) {
                selected = strategy;
                maxNum = strategy.getActivityStackMaxNum();
            }
        }
        synchronized (this) {
            currentStrategy = selected;
        }
    }

    private void addStrategy(ActivityStackConfig strategy) {
        // contains uses equals, so an equal config is not added a second time.
        if (strategy != null && !strategies.contains(strategy)) {
            strategies.add(strategy);
            // Recomputes the choice whenever the added config is not already the current one.
            if (currentStrategy != strategy) {
                updateCurrentStrategy();
            }
        }
    }

    public void register(Application app, ActivityStackConfig strategy) {
        if (app != null) {
            // A live Application reference is kept. Only a missing or collected one is replaced.
            Application oldApp = application == null ? null : application.get();
            if (oldApp == null) {
                this.application = new WeakReference<>(app);
            }
            if (!lifecycleListener.isRegistered()) {
                app.registerActivityLifecycleCallbacks(lifecycleListener);
                lifecycleListener.registered =true;
            }
        } else {
            Logger.error("ActivityStackSampler", "application is null");
        }
        // The config is added even when app is null, so it can still become current without a
        // listener.
        addStrategy(strategy);
    }


    public void removeStrategy(ActivityStackConfig strategy) {
        if (strategy != null) {
            strategies.remove(strategy);
            // Removing the last config unregisters the listener and resets the current config to
            // null.
            if (strategies.isEmpty()) {
                Application app = application == null ? null : application.get();
                if (app != null && lifecycleListener.isRegistered()) {
                    app.unregisterActivityLifecycleCallbacks(lifecycleListener);
                    lifecycleListener.registered = false;
                }
                updateCurrentStrategy();
            } else if (currentStrategy == strategy) {
                updateCurrentStrategy();
            }
        }
    }

    /**
     * 采集activity栈中信息
     * strategy为空时使用当前配置，都为空时采集所有的
     */
    public Element collectStack(ActivityStackConfig strategy) {
        // An explicit config takes priority over the current one. With neither, every stored entry
        // is returned.
        ActivityStackConfig config = strategy != null ? strategy : currentStrategy;
        StringBuilder activityStackInfo = new StringBuilder();
        synchronized (stack) {
            int stackSize = stack.size();
            int maxLength =  config != null ? config.getActivityStackMaxNum() : stackSize;
            int index = 0;
            // Walks from the newest entry back, so the output is newest first. Example: entries A,
            // B, C, D with max 2 give D then C.
            for (int i = stackSize - 1; i >= 0; i--) {
                if (index >= maxLength) {
                    break;
                }
                activityStackInfo.append(stack.get(i)).append("\r\n");
                index++;
            }
        }
        // Entries are joined with CRLF, and an empty history gives an empty string.
        return new ThreadNameElement(activityStackInfo.toString());
    }
}
