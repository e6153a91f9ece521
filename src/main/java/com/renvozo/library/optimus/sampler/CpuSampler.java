/*
 * A named sampler that collects nothing itself: its inherited sample always returns null.
 */
package com.renvozo.library.optimus.sampler;

public class CpuSampler extends BaseSampler {

    private static final String TAG = CpuSampler.class.getName();
    private long lastSampleTime = 0;
    private StringBuilder builder = new StringBuilder();

    @Override
    public String getName() {
        return "CpuSampler";
    }
}
