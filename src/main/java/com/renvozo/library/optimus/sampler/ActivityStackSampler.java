/*
 * Samples the activity history kept by ActivityStackManager and uses its own config to limit how
 * many entries are returned. onStart registers the config with the manager, onStop removes it, and
 * setStrategy swaps the old config for the new one in the manager. The Application is held weakly,
 * and once it has been collected nothing is registered.
 */
package com.renvozo.library.optimus.sampler;

import android.app.Application;

import com.renvozo.library.optimus.sampler.element.Element;
import com.renvozo.library.optimus.sampler.config.stack.ActivityStackConfig;

import java.lang.ref.WeakReference;

/**
 * 采集 Activity 生命周期记录的采样器
 */

public class ActivityStackSampler extends BaseSampler<ActivityStackConfig> {



    private WeakReference<Application> appRef;

    /**
     * Starts with a default config so that sample and onStop always have a non-null config.
     */
    private ActivityStackConfig strategy = new ActivityStackConfig();

    public ActivityStackSampler(Application application) {
        appRef = new WeakReference<>(application);
    }

    @Override
    public Element sample() {
        return ActivityStackManager.getInstance().collectStack(strategy);
    }

    public void setStrategy(ActivityStackConfig strategy) {
        // Only a non-null, different instance triggers the swap. The old config is removed even if
        // the new one cannot be registered.
        if (strategy != null && strategy != this.strategy) {
            ActivityStackManager.getInstance().removeStrategy(this.strategy);
            Application app = appRef == null ? null : appRef.get();
            if (app != null) {
                ActivityStackManager.getInstance().register(app, strategy);
            }
            this.strategy = strategy;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        ActivityStackManager.getInstance().removeStrategy(this.strategy);
    }


    @Override
    public void onStart() {
        super.onStart();
        Application app = appRef == null ? null : appRef.get();
        if (app != null) {
            ActivityStackManager.getInstance().register(app, strategy);
        }
    }

    @Override
    public String getName() {
        return "ActivityStackSampler";
    }
}
