package com.renvozo.makeup.service;

import android.app.IntentService;
import android.content.Intent;

import com.renvozo.makeup.app.MakeupApplication;

/**
 * Runs in its own process while the main process waits in attachBaseContext: stores the digest of
 * the secondary dex, which ends that wait.
 */
public class MultDexIntentService extends IntentService {

    public static final String ACTION_MULT_DEX = "ACTION_MULT_DEX";

    public MultDexIntentService() {
        super("MultDexIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_MULT_DEX.equals(intent.getAction())) {
            ((MakeupApplication) getApplication()).saveDexSha1(this);
        }
    }
}
