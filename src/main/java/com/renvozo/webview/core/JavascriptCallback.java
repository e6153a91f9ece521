package com.renvozo.webview.core;

/**
 * Gets the value a script gave back (its JSON text), on the main thread.
 */
public interface JavascriptCallback {
    void onReceiveValue(String value);
}
