package com.renvozo.webview.listener;

import java.util.HashMap;

/**
 * Receives the statistics events the page sends.
 */
public interface WebPageLogEventListener {
    void onWebPageLogEvent(String eventId, HashMap<String, String> params);
}
