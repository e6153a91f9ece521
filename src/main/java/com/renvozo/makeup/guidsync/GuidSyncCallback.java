/*
 * Receives the outcome of a single identifier-sync upload request.
 */
package com.renvozo.makeup.guidsync;

public interface GuidSyncCallback {
    void onSuccess(String result);

    void onFailure();
}
