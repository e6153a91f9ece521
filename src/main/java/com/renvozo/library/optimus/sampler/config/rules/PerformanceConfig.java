package com.renvozo.library.optimus.sampler.config.rules;

import com.google.gson.annotations.SerializedName;

/**
 * Block detection on the main looper, in ms: a message running longer than the block threshold is
 * reported; samples are taken every sampling interval, for at most the maximum sampling time.
 */
public class PerformanceConfig extends RuleConfig {

    @SerializedName("block_threshold")
    private long blockThreshold = 200;

    @SerializedName("sampling_interval")
    private long samplingInterval = 100;

    @SerializedName("max_sampling_time")
    private long maxSamplingTime = 3000;

    public long getBlockThreshold() {
        return blockThreshold;
    }

    public long getSamplingInterval() {
        return samplingInterval;
    }

    public long getMaxSamplingTime() {
        return maxSamplingTime;
    }
}
