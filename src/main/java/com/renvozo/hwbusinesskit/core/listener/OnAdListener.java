package com.renvozo.hwbusinesskit.core.listener;

/**
 * Events of one ad.
 */
public interface OnAdListener {
    void onAdLoadSuccess();

    void onAdLoadFailed(int code, String message);

    void onAdShowSuccess();

    void onAdShowFailed(int code, String message);

    void onAdClick();

    void onAdClosed();
}
