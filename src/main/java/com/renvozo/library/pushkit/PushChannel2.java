/*
 * Turns push channel 2 on and off through MiPushClient and records the state with PushKitHelper,
 * which also receives any known token as a broadcast.
 */
package com.renvozo.library.pushkit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.pushkit.PushKitHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushChannel2 {

    public static void init(Bundle args) {
        boolean isDebuggable = args.getBoolean("debug");
        PushKitHelper.getLogger().debug("XiaoMi Push isDebuggable " + isDebuggable);

    }

    public static void turnOnPush(Context context) {
        if (context == null) {
            PushKitHelper.getLogger().error("turnOn2 Context is null");
            return;
        }
        // If no token comes back, the client registers with the app id and key read from the
        // context; otherwise the existing token is broadcast at once for channel 2.
        String token = MiPushClient.k(context);
        PushKitHelper.getLogger().debug("" + token);
        if (TextUtils.isEmpty(token)) {
            MiPushClient.registerPush(context, PushKitHelper.getMiPushAppId(context), PushKitHelper.getMiPushAppKey(context));
        } else {
            PushKitHelper.sendTokenBroadcast(context, token, 2);
        }
        MiPushClient.i(context);
        // The on-state is saved after whichever branch ran, whether it registered or broadcast.
        PushKitHelper.saveTurnState(context, 2, true);
    }

    public static void turnOffPush(Context context) {
        if (context == null) {
            PushKitHelper.getLogger().error("turnOn2 Context is null");
            return;
        }
        // Does nothing when the saved state already says off, so a second call leaves the client
        // and the state untouched.
        if (PushKitHelper.isChannelTurnedOn(context, 2)) {
            PushKitHelper.getLogger().debug("");
            MiPushClient.h(context);
            PushKitHelper.saveTurnState(context, 2, false);
        }
    }

    public static void clearNotification(Context context) {
        PushKitHelper.getLogger().debug("XiaoMiPush clearNotification");
        MiPushClient.j(context);
    }
}
