/*
 * Turns uncaught exceptions into monitor data. start() registers this object with the CrashHandler
 * singleton and a lifecycle listener with LifecycleManager, and stop() removes both. When an
 * uncaught exception arrives, the throwable is handed to BaseMonitor's dispatchStart, and a
 * StackTraceConverter serves as the collector. The listener reacts only to activity resumes, where
 * it marks the monitor stopped and calls release().
 */
package com.renvozo.library.optimus.sampler.monitor.crash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.renvozo.library.optimus.sampler.core.CrashHandler;
import com.renvozo.library.optimus.sampler.core.LifecycleManager;
import com.renvozo.library.optimus.sampler.config.rules.ExceptionRecordConfig;
import com.renvozo.library.optimus.sampler.converter.Converter;
import com.renvozo.library.optimus.sampler.converter.throwable.StackTraceConverter;
import com.renvozo.library.optimus.sampler.monitor.BaseMonitor;
import com.renvozo.library.optimus.sampler.util.Logger;

public class CrashMonitor extends BaseMonitor<Throwable, ExceptionRecordConfig> implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashMonitor.class.getName();

    /**
     * Kept in a field so that stop() unregisters the very object that registerCallbacks()
     * registered.
     */
    private LifecycleListener lifecycleCallbacks = new LifecycleListener();

    private boolean monitorStopped = false;

    public CrashMonitor() {
        setCategory(1);
    }

    private void registerCallbacks() {
        CrashHandler.getInstance().addHandler(this);
        LifecycleManager.getInstance().register(lifecycleCallbacks);
    }

    @Override
    public void start(ExceptionRecordConfig config, Handler mHandler, Application application) {
        // The config, handler and application arguments are not read; starting only wires up the
        // two callbacks.
        registerCallbacks();
    }

    @Override
    public void stop() {
        CrashHandler.getInstance().removeHandler(this);
        LifecycleManager.getInstance().unregister(lifecycleCallbacks);
    }

    @Override
    public Converter<Throwable> createCollector() {
        return new StackTraceConverter();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The throwable goes straight to BaseMonitor, and no other handler is invoked from here.
        dispatchStart(e);
    }

    @Override
    public String getName() {
        return "";
    }


    private class LifecycleListener implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.debug(TAG, "onActivityResumed stop monitor");
            // Every activity resume, not only the first, sets the flag and calls release() again;
            // the other callbacks are empty.
            monitorStopped = true;
            release();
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
    }
}
