/*
 * Delivers Firebase data for push channel 4 to PushKitHelper. On creation it broadcasts the
 * current token, and each data message is forwarded as a payload broadcast carrying its "message"
 * value.
 */
package com.renvozo.library.pushkit.fcm;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renvozo.pushkit.PushKitHelper;

import java.util.Map;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
        String token = null;
        try {
            // An IllegalStateException is logged and leaves token null, which the empty check
            // below turns into no broadcast.
            token = FirebaseInstanceId.getInstance().d();
        } catch (IllegalStateException e) {
            PushKitHelper.getLogger().error("fcmMsgService", e);
        }

        PushKitHelper.getLogger().debug(" token = " + token);
        if (!TextUtils.isEmpty(token)) {
            PushKitHelper.sendTokenBroadcast(getApplicationContext(), token, 4);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> dataMap = remoteMessage.getData();
        if (dataMap != null) {
            // A missing "message" key yields null, which is still forwarded as the payload.
            String result = dataMap.get("message");
            PushKitHelper.getLogger().debug("firebase onMessageReceived result = " + result);

            // Uses the same flag pair as the Xiaomi pass-through path: false, then true.
            PushKitHelper.sendPayloadBroadcast(getApplicationContext(), result, 4, false, true);
        } else {
            PushKitHelper.getLogger().debug(" onMessageReceived null  Map = " + dataMap);
        }
    }

    @Override
    public void onMessageSent(String id) {
        super.onMessageSent(id);
        PushKitHelper.getLogger().debug("onMsgSent=" + id);
    }

    @Override
    public void onSendError(String id, Exception e) {
        super.onSendError(id, e);
        // The base class runs first, and then the message id is logged with the error.
        PushKitHelper.getLogger().error("" + id, e);
    }

}
