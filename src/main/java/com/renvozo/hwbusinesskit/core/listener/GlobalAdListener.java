package com.renvozo.hwbusinesskit.core.listener;

/**
 * Events of every ad of the SDK, with the slot and platform they come from.
 */
public interface GlobalAdListener {
    void onAdLoadSuccess(String adSlotId, String platform);

    void onAdLoadFailed(String adSlotId, String platform, int code, String message);

    void onAdShow(String adSlotId, String platform);

    void onAdClick(String adSlotId, String platform);
}
