// Stand-in for the XiaoMi push SDK's receiver base (com.xiaomi.mipush.sdk, not on Maven Central). It takes
// the SDK broadcast (com.xiaomi.mipush.RECEIVE_MESSAGE) and hands its content to the hooks: a "command"
// extra is a command result, otherwise the "content" extra is a message (clicked when "clicked" is true,
// shown as a notification when "notified" is true, else passed through).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !MiPushClient.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        if ("command".equals(intent.getStringExtra("type"))) {
            List<String> arguments = intent.getStringArrayListExtra("arguments");
            MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra("command"), arguments,
                    intent.getLongExtra("result_code", -1L), intent.getStringExtra("reason"));
            if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"));
        if (intent.getBooleanExtra("clicked", false)) {
            onNotificationMessageClicked(context, message);
        } else if (intent.getBooleanExtra("notified", false)) {
            onNotificationMessageArrived(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
