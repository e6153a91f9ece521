package com.renvozo.webview.listener;

/**
 * Receives the timings the page reports, in ms.
 */
public interface WebPageTimeEventListener {
    void onWebPageTimeEvent(String url, long timeMillis);
}
