/*
 * Tracks push channel 4 both as an in-memory volatile flag and as a saved turn state. Turning on
 * rebroadcasts the token cached in preferences under KEY_TOKEN, if there is one, and turning off
 * only clears state.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.pushkit.PushKitHelper;
import com.renvozo.pushkit.SpUtils;

public class PushChannel4 {

    public static final int CHANNEL_ID = 4;
    public static final String SP_NAME = "";
    public static final String KEY_TOKEN = "com_renvozo_pushkit_fcm_key_token";

    /**
     * Process-wide and volatile, so any thread reading isTurnOn() sees the latest write; unlike
     * the saved state, it starts false in every new process.
     */
    private static volatile boolean isTurnOn = false;

    public static void init(Bundle args) {
        boolean isDebuggable = args.getBoolean("debug");
        PushKitHelper.getLogger().debug("FCMPush isDebuggable " + isDebuggable);
    }

    public static void turnOnPush(Context context) {
        if (context == null) {
            PushKitHelper.getLogger().error("turnOn4 Context is null");
            return;
        }
        PushKitHelper.getLogger().debug("");
        isTurnOn = true;
        // locally cached token
        String token = SpUtils.getString(context, SP_NAME, KEY_TOKEN, "");
        PushKitHelper.getLogger().debug("FCM turnOnPush token=" + token);
        // An empty or never-stored token (the default is "") skips the broadcast, but the channel
        // is still saved as on.
        if (!TextUtils.isEmpty(token)) {
            PushKitHelper.sendTokenBroadcast(context, token, CHANNEL_ID);
        }
        PushKitHelper.saveTurnState(context, CHANNEL_ID, true);
    }

    public static void turnOffPush(Context context) {
        // Cleared before the null check, so the in-memory flag goes off even when context is null,
        // while the saved state is left as it was.
        isTurnOn = false;
        if (context == null) {
            PushKitHelper.getLogger().error("turnOff4 Context is null");
            return;
        }
        if (PushKitHelper.isChannelTurnedOn(context, CHANNEL_ID)) {
            PushKitHelper.saveTurnState(context, CHANNEL_ID, false);
            PushKitHelper.getLogger().debug("FCMPush Off");
        }
    }

    public static boolean isTurnOn() {
        return isTurnOn;
    }
}
