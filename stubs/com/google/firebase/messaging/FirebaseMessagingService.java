// Stand-in for Firebase Cloud Messaging's service base (com.google.firebase:firebase-messaging, not on Maven
// Central). A start intent (com.google.firebase.MESSAGING_EVENT) carries a message as string extras: it is
// handed to onMessageReceived with those extras as the data map; "message_type" = "deleted_messages" calls
// onDeletedMessages, "send_event" / "send_error" with "google.message_id" call onMessageSent / onSendError.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            String type = extras.getString("message_type");
            String id = extras.getString("google.message_id");
            if ("deleted_messages".equals(type)) {
                onDeletedMessages();
            } else if ("send_event".equals(type)) {
                onMessageSent(id);
            } else if ("send_error".equals(type)) {
                onSendError(id, new Exception(extras.getString("error")));
            } else {
                Map<String, String> data = new HashMap<>();
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String) {
                        data.put(key, (String) value);
                    }
                }
                onMessageReceived(new RemoteMessage(data));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String id) {
    }

    public void onSendError(String id, Exception e) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
