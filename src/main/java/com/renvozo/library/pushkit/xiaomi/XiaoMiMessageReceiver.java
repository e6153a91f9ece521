/*
 * Receives Xiaomi push callbacks for channel 2 and turns them into PushKitHelper broadcasts.
 * Pass-through messages and notification clicks become payload broadcasts that differ only in the
 * fourth argument. Arrivals are only logged, and command results broadcast the last stored
 * registration id.
 */
package com.renvozo.library.pushkit.xiaomi;

import android.content.Context;

import com.renvozo.pushkit.PushKitHelper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaoMiMessageReceiver extends PushMessageReceiver {

    public static final int CHANNEL_ID = 2;
    /**
     * Lives on this receiver object, so it only carries a value across callbacks that reach the
     * same instance.
     */
    private String mRegId;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PushKitHelper.getLogger().debug("onReceivePassThroughMessage " + message.getContent());
        PushKitHelper.sendPayloadBroadcast(context, message.getContent(), CHANNEL_ID, false,
                true);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String payload = message.getContent();
        PushKitHelper.getLogger().debug("onNotificationMessageClicked " + payload);
        PushKitHelper.sendPayloadBroadcast(context, payload, CHANNEL_ID, true, true);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        String payload = message.getContent();
        PushKitHelper.getLogger().debug("onNotificationMessageArrived " + payload);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only the first argument is used, and it is null when the list is null or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // result code 0 means the registration succeeded
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }

        // Runs for every command, not just successful registers, so it may broadcast null or an id
        // kept from an earlier register; for example, a failed register leaves mRegId unchanged
        // and broadcasts it anyway.
        PushKitHelper.sendTokenBroadcast(context, mRegId, CHANNEL_ID);
        PushKitHelper.getLogger().debug("onCommandResult=" + message.getCommand() + " resultCode=" + message.getResultCode() + " token=" + mRegId);

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Only logs; the registration id is taken in onCommandResult.
        PushKitHelper.getLogger().debug("onReceiveRegisterResult-- ResultCode" + message.getResultCode() + " reason " + message.getReason());
    }

}
