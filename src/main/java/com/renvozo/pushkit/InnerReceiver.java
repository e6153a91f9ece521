/*
 * Reacts to locale changes, connectivity changes and two app-specific actions by asking
 * PushTaskManager to re-upload, sync, refresh, check token timeouts or wake the app. Every
 * broadcast is ignored until PushConfig holds a non-empty channel array, which marks that push
 * setup has run. Connectivity state is remembered in a static field, so that only a change from
 * offline to online triggers work.
 */
package com.renvozo.pushkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.info.TokenInfo;

public class InnerReceiver extends BroadcastReceiver {

    /**
     * Null until the first connectivity broadcast in this process; that first broadcast only
     * records a baseline and triggers nothing.
     */
    private static Boolean lastConnected = null;

    @Override
    public void onReceive(Context _context, Intent intent) {
        //尽量用ApplicationContext。
        final Context context = _context.getApplicationContext();
        if (intent == null){
            PushKitHelper.getLogger().error("InnerReceiver intent is null");
            return;
        }
        // Empty until PushConfig.setChannelArray has stored a value, so broadcasts arriving before
        // setup are dropped here.
        if (TextUtils.isEmpty(PushConfig.getInstance().getChannelArray(context))){
            PushKitHelper.getLogger().error("client_channels is null.Did't init yet. return.");
            return;
        }
        String action = intent.getAction();
        PushKitHelper.getLogger().debug("InnerReceiver action : " + action);
        switch (action) {
            case Intent.ACTION_LOCALE_CHANGED:
            case "test.android.intent.action.LOCALE_CHANGED":
                // A re-upload is flagged only when hasValidToken finds a usable stored token for
                // the configured channel mode; otherwise the locale change is ignored.
                if (!PushConfig.getInstance().hasValidToken(context)) {
                    PushKitHelper.getLogger().error("locale changed. return. isTokenReady false.");
                    return;
                }
                PushConfig.getInstance().setReuploadFlag(context, true);
                PushTaskManager.getInstance().notifyTokenInfo(context, (TokenInfo) null);

                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                boolean now = PushKitHelper.isNetworkConnected(context);

                if (lastConnected == null) {
                    lastConnected = now;
                } else {
                    PushKitHelper.getLogger().debug("CONNECTIVITY_ACTION now=" + now + " last=" + lastConnected + " context=" + Long.toHexString(context.hashCode()));
                    // Work runs only on an off-to-on change, e.g. last=false and now=true;
                    // repeated connected or disconnected broadcasts just update lastConnected.
                    // Token upload is requested only when needsTokenInit reports false, while sync
                    // and refresh run either way.
                    if (now && !lastConnected && context != null) {
                        if (!PushTaskManager.getInstance().needsTokenInit(context)) {
                            PushTaskManager.getInstance().notifyNeedUploadToken(context);
                        }
                        PushTaskManager.getInstance().triggerSyncTask(context);
                        PushTaskManager.getInstance().triggerRefreshTask(context);
                    }
                    lastConnected = now;
                }
                break;
            default:
                // Both action names are built from the PUSH_KIT_APP_ID meta-data, e.g. app id 7
                // gives action.token.timeout.7 and action.check.wake.7; any other action falls
                // through unhandled.
                String appId = PushKitHelper.getMetaDataString(context, "PUSH_KIT_APP_ID");
                String tokenTimeout = "action.token.timeout." + appId;
                String checkWake = "action.check.wake." + appId;
                if (tokenTimeout.equals(action)) {
                    PushTaskManager.getInstance().checkTokenTimeout(context);
                } else if (checkWake.equals(action)) {
                    PushTaskManager.getInstance().triggerAppWake(context);
                }


        }
    }
}
