/*
 * Dumps the view hierarchy of activities as they resume and sends the text through BaseMonitor's
 * dispatch path. start records the strategy, the handler and a weak application reference, then
 * registers lifecycle callbacks once. Each onActivityResumed goes through shouldDump, which
 * applies the ActivityDumpConfig rule and skips a repeat of the last dumped instance, and then a
 * DumpViewTask is posted to the handler. The task walks the tree on the handler's thread, one line
 * per view, and calls dispatchStart, where the ToStringConverter and any samplers build the final
 * message. stop unregisters the callbacks and clears the started flag, so a later start can
 * register again.
 */
package com.renvozo.library.optimus.sampler.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.renvozo.library.optimus.sampler.config.rules.ActivityDumpConfig;
import com.renvozo.library.optimus.sampler.converter.Converter;
import com.renvozo.library.optimus.sampler.converter.ToStringConverter;
import com.renvozo.library.optimus.sampler.util.ActivityUtil;
import com.renvozo.library.optimus.sampler.util.CapturedPropertyDumper;
import com.renvozo.library.optimus.sampler.util.Logger;

import java.lang.ref.WeakReference;

public class DumpViewMonitor extends BaseMonitor<String, ActivityDumpConfig> {
    /**
     * Guards register and stop. It is true only while the callbacks are registered, so a second
     * start is ignored and a stop without a start only logs.
     */
    private boolean started;

    /**
     * Last activity accepted by shouldDump, held weakly so the monitor does not keep it alive.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Application> applicationRef;
    private Handler handler;

    // dump rules used by this monitor; replaced by the strategy given on start
    private ActivityDumpConfig dumpConfig = new ActivityDumpConfig();

    /**
     * Returned by createCollector on every dispatch, so the same converter instance is reused for
     * all dumps.
     */
    private Converter processor = new ToStringConverter<String>();

    @Override
    public void start(final ActivityDumpConfig monitorStrategy, Handler handler, final Application app) {
        // A null strategy keeps the previous dumpConfig (the default instance on first start)
        // instead of clearing it.
        if (monitorStrategy == null) {
            Logger.debug("DumpViewMonitor", "monitorStrategy is null, use default strategy");
        } else {
            this.dumpConfig = monitorStrategy;
        }

        this.handler = handler;
        applicationRef = new WeakReference<>(app);

        Logger.debug("DumpViewMonitor", "onStart");
        register();
    }

    @Override
    public void stop() {
        if (isStarted()) {
            Logger.debug("DumpViewMonitor", "destroy");
            // The application is held weakly. If it has been collected, the callbacks are not
            // unregistered here and only the flag is cleared.
            Application app = applicationRef == null ? null : applicationRef.get();
            if (app != null) {
                app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            started = false;
        } else {
            Logger.debug("DumpViewMonitor", "destroy when stopped!");
        }
    }

    @Override
    protected Converter createCollector() {
        return processor;
    }


    private void dumpActivity(final Activity activity) {
        if (activity == null) {
            Logger.debug("DumpViewMonitor", "activity ref null");
            return;
        }

        Logger.debug("DumpViewMonitor", "dump Activity");
        // shouldDump runs first and records the activity even when handler is null, so a later
        // resume of the same instance is skipped.
        if (shouldDump(activity) && handler != null) {
            handler.post(new DumpViewTask(activity));
        }
    }

    /**
     * Runs on the handler's thread. The weak reference lets the activity be collected while the
     * task waits in the queue, and ActivityUtil.isActivityAlive decides whether it still gets
     * dumped.
     */
    private class DumpViewTask implements Runnable {

        private WeakReference<Activity> activityRef;

        DumpViewTask(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void run() {
            Activity activity = activityRef.get();
            if (!ActivityUtil.isActivityAlive(activity)) {
                return;
            }

            StringBuilder sb = new StringBuilder();
            try {
                Window window = activity.getWindow();
                View rootView = window.getDecorView().getRootView();

                if (rootView != null) {
                    // A failure part way through the tree is logged, and the text gathered so far
                    // is still dispatched.
                    try {
                        dumpViewTree(sb, rootView);
                    } catch (Throwable e) {
                        Logger.logException("DumpViewMonitor", e);
                    }

                    // Goes through BaseMonitor.dispatchStart, which converts the text, appends
                    // sampler output and notifies the listeners.
                    dispatchStart(sb.toString());
                }
            } catch (Throwable e) {
                Logger.logException("DumpViewMonitor", e);
            }
        }

    }

    /**
     * Depth-first, pre-order walk: each view's dump goes on its own CRLF-terminated line, a parent
     * before its children, and children in index order. For example, a decor view with two leaf
     * children yields three lines. Recursion depth equals tree depth.
     */
    private void dumpViewTree(@NonNull StringBuilder info, View rootView) {
        if (rootView == null) {
            return;
        }
        info.append(CapturedPropertyDumper.dump(rootView)).append("\r\n");
        if (rootView instanceof ViewGroup) {
            ViewGroup rootGroup = (ViewGroup) rootView;
            int count = rootGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = rootGroup.getChildAt(i);
                dumpViewTree(info, childView);
            }
        }
    }

    private boolean shouldDump(@NonNull Activity activity) {
        if (dumpConfig != null && !dumpConfig.shouldDumpActivity(activity.getClass().getName())) {
            // 规则没有描写到
            return false;
        }

        // Only a repeat of the same instance is skipped. Resuming A, then B (if B passes the
        // rule), then A dumps A twice, while resuming A twice in a row dumps it once.
        Activity preActivity = (activityRef == null) ? null : activityRef.get();
        final boolean isSameActivity = preActivity != null && preActivity == activity;
        if (isSameActivity) {
            return false;
        }

        activityRef = new WeakReference<Activity>(activity);
        return true;
    }

    private void register() {
        if (isStarted()) {
            Logger.debug("DumpViewMonitor", "start when started!");
            return;
        }

        // start sets applicationRef just before calling this, so the reference itself is non-null;
        // only the application it holds may be null.
        Application application = applicationRef.get();
        if (application == null) {
            Logger.debug("DumpViewMonitor", "context is null");
            return;
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        started = true;
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        // Resume is the only lifecycle event used; every other callback is empty.
        @Override
        public void onActivityResumed(Activity activity) {
            dumpActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    public String getName() {
        // Label that BaseMonitor.dispatchStart writes to the debug log ahead of each converted
        // dump.
        return "[界面异常]";
    }

    private boolean isStarted() {
        return started;
    }
}
