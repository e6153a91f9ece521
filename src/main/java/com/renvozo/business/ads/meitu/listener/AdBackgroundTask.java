package com.renvozo.business.ads.meitu.listener;

/**
 * Work an ad generator leaves for later (the background of a video ad, set up once the player is
 * ready).
 */
public interface AdBackgroundTask {
    void run();
}
