/*
 * Builds a sampler from its category name and an optional config, returning null for an empty or
 * unknown name. A config is applied only when its class matches the sampler; otherwise the sampler
 * keeps its default config.
 */
package com.renvozo.library.optimus.sampler;

import android.app.Application;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.optimus.sampler.config.stack.ActivityStackConfig;
import com.renvozo.library.optimus.sampler.config.stack.LogReadConfig;
import com.renvozo.library.optimus.sampler.config.stack.StackConfig;
import com.renvozo.library.optimus.sampler.util.Logger;

public class SamplerFactory {

    @Nullable
    public static Sampler create(Application application,String samplerName, @Nullable StackConfig samplerStrategy) {
        Sampler sampler = null;
        if (!TextUtils.isEmpty(samplerName)) {
            if(SamplerCategory.LOGCAT_SAMPLER.getSamplerName().equals(samplerName)) {
                LogcatSampler logcatSampler = new LogcatSampler();
                // A config of another type, for example an ActivityStackConfig passed for the
                // logcat sampler, is ignored rather than rejected.
                if (samplerStrategy != null && samplerStrategy instanceof LogReadConfig) {
                    logcatSampler.setStrategy((LogReadConfig) samplerStrategy);
                }
                sampler = logcatSampler;
            } else if (SamplerCategory.ACTIVITY_STACK_SAMPLER.getSamplerName().equals(samplerName)) {
                // The activity sampler needs the Application to register lifecycle callbacks, so
                // without it the result is null.
                if (application == null) {
                    Logger.error("ExtraSimpleSamplerFactory","activityStackSampler instance, application param cannot be null");
                } else {
                    ActivityStackSampler activityStackSampler = new ActivityStackSampler(application);
                    if (samplerStrategy != null && samplerStrategy instanceof ActivityStackConfig) {
                        // Applying a config here already registers it with ActivityStackManager,
                        // before onStart is ever called.
                        activityStackSampler.setStrategy((ActivityStackConfig) samplerStrategy);
                    }
                    sampler = activityStackSampler;
                }
            }
        }
        return sampler;
    }

}
