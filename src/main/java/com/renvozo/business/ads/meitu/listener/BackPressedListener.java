package com.renvozo.business.ads.meitu.listener;

/**
 * Takes the back key of the ad activity.
 */
public interface BackPressedListener {
    void onBackPressed();
}
