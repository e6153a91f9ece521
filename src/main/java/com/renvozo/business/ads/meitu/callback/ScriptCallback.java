package com.renvozo.business.ads.meitu.callback;

/**
 * Handed to the app's album and camera openers with the script that asked for them.
 */
public interface ScriptCallback {
}
