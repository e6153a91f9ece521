package com.renvozo.business.ads.core.agent;

/**
 * Told when the DSP config has been parsed.
 */
public interface AdCompleteCallback {
    /**
     * @param isSuccess true when a DSP config is loaded
     */
    void onCompleted(boolean isSuccess);
}
