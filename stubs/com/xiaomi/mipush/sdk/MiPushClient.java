// Stand-in for the XiaoMi push SDK client (com.xiaomi.mipush.sdk, not on Maven Central). There is no
// XiaoMi push service here: registering assigns this device a registration id of its own (kept in
// private preferences) and delivers the "register" command result to the app's PushMessageReceiver
// through the SDK's broadcast, as the SDK does once its service answers.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private static final String PREFS = "mipush_stand_in";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Registers the app; the result comes back asynchronously as a command message. */
    public static void registerPush(final Context context, String appId, String appKey) {
        final Context appContext = context.getApplicationContext();
        String regId = prefs(appContext).getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        prefs(appContext).edit().putString("reg_id", regId).putString("app_id", appId)
                .putString("app_key", appKey).putBoolean("paused", false).apply();
        final ArrayList<String> args = new ArrayList<>();
        args.add(regId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
                intent.setPackage(appContext.getPackageName());
                intent.putExtra("type", "command");
                intent.putExtra("command", COMMAND_REGISTER);
                intent.putStringArrayListExtra("arguments", args);
                intent.putExtra("result_code", 0L);
                appContext.sendBroadcast(intent);
            }
        });
    }

    /** The registration id, or null before registerPush. */
    public static String k(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    /** Resumes push delivery. */
    public static void i(Context context) {
        prefs(context).edit().putBoolean("paused", false).apply();
    }

    /** Pauses push delivery. */
    public static void h(Context context) {
        prefs(context).edit().putBoolean("paused", true).apply();
    }

    /** Clears the app's notifications. */
    public static void j(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
