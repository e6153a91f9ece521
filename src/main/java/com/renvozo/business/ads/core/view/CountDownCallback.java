package com.renvozo.business.ads.core.view;

/**
 * Told by the splash countdown how long the splash stays up.
 */
public interface CountDownCallback {
    /**
     * @param durationMills time until the splash ends, in milliseconds
     */
    void onCountDown(long durationMills);
}
