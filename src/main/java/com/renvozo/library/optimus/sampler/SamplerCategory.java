/*
 * Lists the sampler types that can be created by name, pairing each config name with its sampler
 * class and its config class. getSamplerCategoryByName maps a name such as "logcatSampler" to its
 * constant. SamplerFactory compares incoming names against these constants to build samplers.
 */
package com.renvozo.library.optimus.sampler;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.optimus.sampler.config.stack.ActivityStackConfig;
import com.renvozo.library.optimus.sampler.config.stack.LogReadConfig;
import com.renvozo.library.optimus.sampler.config.stack.StackConfig;

/**
 * 目前支持的额外采样器类型。
 */
public enum SamplerCategory {

    /**
     * These names are the lookup keys. They differ from each sampler's getName value, for example
     * "ActivityStackSampler".
     */
    ACTIVITY_STACK_SAMPLER("activityStackSampler",ActivityStackSampler.class,ActivityStackConfig.class),
    LOGCAT_SAMPLER("logcatSampler", LogcatSampler.class, LogReadConfig.class);

    private String mSamplerName;

    private Class<? extends Sampler> mSamplerType;

    private Class<? extends StackConfig> mSamplerStrategyType;


    SamplerCategory(@NonNull String name,@NonNull Class<? extends Sampler> type,@NonNull Class<? extends StackConfig> strategy) {
        this.mSamplerName = name;
        mSamplerType = type;
        mSamplerStrategyType = strategy;
    }

    /**
     * 根据采样器名字获取SamplerCategory
     */
    @Nullable
    public static SamplerCategory getSamplerCategoryByName(String samplerName) {
        SamplerCategory result = null;
        // A null or empty name returns null without searching. Matching is exact and
        // case-sensitive, so "LogcatSampler" finds nothing.
        if (!TextUtils.isEmpty(samplerName)) {
            SamplerCategory[] samplerCategories = SamplerCategory.values();
            for (SamplerCategory item: samplerCategories) {
                if (item.getSamplerName().equals(samplerName)) {
                    result = item;
                    break;
                }
            }
        }

        return result;
    }

    public String getSamplerName() {
        return mSamplerName;
    }

    public Class<? extends StackConfig> getSamplerStrategyType() {
        return mSamplerStrategyType;
    }

    public Class<? extends Sampler> getSamplerType() {
        return mSamplerType;
    }
}
